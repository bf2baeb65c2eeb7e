package com.veltadex.mentor.model;

import com.veltadex.mentor.api.model.CategoryItem;

import java.util.List;

/**
 * A node of the category tree: its category and the nodes under it.
 */
public class CategoryNode {

    private CategoryItem category;
    private List<CategoryNode> children;

    public CategoryItem getCategory() {
        return category;
    }

    public List<CategoryNode> getCategoryNodeList() {
        return children;
    }
}
