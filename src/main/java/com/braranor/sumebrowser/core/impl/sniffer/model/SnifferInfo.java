package com.braranor.sumebrowser.core.impl.sniffer.model;

/**
 * A video a page loaded: its address, and the title and address of the page that played it.
 */
public class SnifferInfo {
    private final String url;
    private final String title;
    private final String pageUrl;

    public SnifferInfo(String url, String title, String pageUrl) {
        this.url = url;
        this.title = title;
        this.pageUrl = pageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
