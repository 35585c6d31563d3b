/*
 * Holds one tab's id, title and URL as given; TabPageAdapter keys its pages by the URL and shows
 * the title.
 */
package com.braranor.homeview.tab;

public class TabItem {

    public TabItem(int tabId, String title, String url) {
        this.tabId = tabId;
        this.title = title;
        this.url = url;
    }

    private int tabId;
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
