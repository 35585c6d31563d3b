package com.braranor.sdata.db;

import java.io.Serializable;

/**
 * A site of the home page grid. The icon is an asset name (icon_homepage_*.png), an http(s) image
 * address, or empty for a letter icon.
 */
public class WebSiteBean implements Serializable {
    private String title;
    private String url;
    private String icon;

    public WebSiteBean() {
    }

    public WebSiteBean(String title, String url, String icon) {
        this.title = title;
        this.url = url;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
