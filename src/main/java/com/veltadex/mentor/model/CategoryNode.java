package com.veltadex.mentor.model;

import com.veltadex.mentor.api.model.CategoryItem;

import java.util.List;

/**
 * A node of the category tree: its category and the nodes under it.
 */
public class CategoryNode {

    private CategoryItem category;
    private List<CategoryNode> children;

    public CategoryNode() {
    }

    public CategoryNode(CategoryItem category, List<CategoryNode> children) {
        this.category = category;
        this.children = children;
    }

    public CategoryItem getCategory() {
        return category;
    }

    public List<CategoryNode> getCategoryNodeList() {
        return children;
    }
}
