package com.braranor.homeview.newsview.sponsored;

import com.braranor.homeview.newsview.MultipleItemContent;

/**
 * A sponsored item of the sponsored content answer: its headline, the advertiser's name and the
 * page it opens.
 */
public class TaboolaSponsoredBean implements MultipleItemContent {
    private String title;
    private String branding;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBranding() {
        return branding;
    }

    public void setBranding(String branding) {
        this.branding = branding;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getItemType() {
        return TYPE_SPONSORED;
    }
}
