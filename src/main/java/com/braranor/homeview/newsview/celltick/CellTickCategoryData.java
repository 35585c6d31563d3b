/*
 * Holds the category list parsed from the news service's answer; isEmpty treats a missing list and
 * an empty list alike, so callers need only one check.
 */
package com.braranor.homeview.newsview.celltick;

import java.util.List;

/**
 * The news service's answer to a category request.
 */
public class CellTickCategoryData {
    private List<CellTickCategory> categories;

    public List<CellTickCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<CellTickCategory> categories) {
        this.categories = categories;
    }

    public boolean isEmpty() {
        return categories == null || categories.isEmpty();
    }
}
