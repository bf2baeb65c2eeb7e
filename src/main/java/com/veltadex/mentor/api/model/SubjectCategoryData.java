package com.veltadex.mentor.api.model;

import java.util.List;

/** A category's home page: its banners, its sub-categories and its "play many" entries. */
public class SubjectCategoryData {

    private List<SpecialBanner> banners;
    private List<CategoryItem> categories;
    private List<PlayManyItem> play_many;

    public List<SpecialBanner> getBanners() {
        return banners;
    }

    public List<CategoryItem> getCategories() {
        return categories;
    }

    public List<PlayManyItem> getPlayMany() {
        return play_many;
    }
}
