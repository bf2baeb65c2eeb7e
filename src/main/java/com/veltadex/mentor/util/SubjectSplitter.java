package com.veltadex.mentor.util;

import com.veltadex.mentor.api.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a category page's sub-categories: the first four have their own entrances; the rest
 * (but the page's own category) go to the "all" grid.
 */
public final class SubjectSplitter {

    private static final int ENTRANCES = 4;

    private SubjectSplitter() {
    }

    public static List<CategoryItem> split(int categoryId, List<CategoryItem> categories) {
        List<CategoryItem> rest = new ArrayList<>();
        for (int i = ENTRANCES; i < categories.size(); i++) {
            if (categories.get(i).getId() != categoryId) {
                rest.add(categories.get(i));
            }
        }
        return rest;
    }
}
