/*
 * Holds one news item from the news service's "contents" array, filled through its setters from
 * the title, url and source fields. Every instance reports TYPE_NEWS, so the list adapter binds it
 * with the news row layout.
 */
package com.braranor.homeview.newsview.celltick;

import com.braranor.homeview.newsview.MultipleItemContent;

/**
 * A news item of a category page.
 */
public class CellTickContent implements MultipleItemContent {
    private String title;
    private String url;
    private String source;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int getItemType() {
        return TYPE_NEWS;
    }
}
