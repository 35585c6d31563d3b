package com.braranor.homeview.newsview.celltick;

import com.braranor.homeview.newsview.ICategory;

/**
 * A news category as the news service lists it; the language and country are those it was asked
 * for in.
 */
public class CellTickCategory implements ICategory {
    private int categoryId;
    private String name;
    private String language;
    private String country;

    @Override
    public String getId() {
        return String.valueOf(categoryId);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
