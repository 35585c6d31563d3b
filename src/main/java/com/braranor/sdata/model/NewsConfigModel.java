package com.braranor.sdata.model;

import java.util.List;

/**
 * The home page news of assets/sdata/news_config.json: its tabs, in the order shown, and whether
 * the news notifications are on, and where the news and the sponsored items are asked for.
 */
public class NewsConfigModel {
    private List<TabsConBean> tabsCon;
    private boolean showTaboolaNotification;
    /** The news service's address (categories and news pages). */
    private String newsServer;
    /** The sponsored content request's address. */
    private String sponsoredUrl;

    public List<TabsConBean> getTabsCon() {
        return tabsCon;
    }

    public void setTabsCon(List<TabsConBean> tabsCon) {
        this.tabsCon = tabsCon;
    }

    public boolean isShowTaboolaNotification() {
        return showTaboolaNotification;
    }

    public void setShowTaboolaNotification(boolean showTaboolaNotification) {
        this.showTaboolaNotification = showTaboolaNotification;
    }

    public String getNewsServer() {
        return newsServer;
    }

    public void setNewsServer(String newsServer) {
        this.newsServer = newsServer;
    }

    public String getSponsoredUrl() {
        return sponsoredUrl;
    }

    public void setSponsoredUrl(String sponsoredUrl) {
        this.sponsoredUrl = sponsoredUrl;
    }

    public static class TabsConBean {
        private int tabId;
        private String title;
        /** The feed the tab shows, such as ume://news/celltick. */
        private String url;

        public int getTabId() {
            return tabId;
        }

        public void setTabId(int tabId) {
            this.tabId = tabId;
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
    }
}
