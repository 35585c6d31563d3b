package com.braranor.sdata.model;

import com.alibaba.fastjson.JSONObject;

/**
 * One operator's entry in assets/sdata/operator_config.json: the home page, the start URL, the
 * search engine and the browser settings the operator sets.
 */
public class OperatorConfigBean {
    private String homePage;
    private String startUrl;
    private SearchEngineBean searchEngine;
    private SettingsBean settings;
    /** The newest release: versionCode, versionName, toggle, frequency (days), downloadUrl. */
    private JSONObject update;

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public SearchEngineBean getSearchEngine() {
        return searchEngine;
    }

    public void setSearchEngine(SearchEngineBean searchEngine) {
        this.searchEngine = searchEngine;
    }

    public SettingsBean getSettings() {
        return settings;
    }

    public void setSettings(SettingsBean settings) {
        this.settings = settings;
    }

    public JSONObject getUpdate() {
        return update;
    }

    public void setUpdate(JSONObject update) {
        this.update = update;
    }

    public static class SettingsBean {
        /** The user agent and user agent profile; empty keeps the browser's own. */
        private String UA;
        private String UAP;
        private boolean enableCookies;
        private boolean loadImages;
        private boolean enableJavaScript;

        public String getUA() {
            return UA;
        }

        public void setUA(String UA) {
            this.UA = UA;
        }

        public String getUAP() {
            return UAP;
        }

        public void setUAP(String UAP) {
            this.UAP = UAP;
        }

        public boolean isEnableCookies() {
            return enableCookies;
        }

        public void setEnableCookies(boolean enableCookies) {
            this.enableCookies = enableCookies;
        }

        public boolean isLoadImages() {
            return loadImages;
        }

        public void setLoadImages(boolean loadImages) {
            this.loadImages = loadImages;
        }

        public boolean isEnableJavaScript() {
            return enableJavaScript;
        }

        public void setEnableJavaScript(boolean enableJavaScript) {
            this.enableJavaScript = enableJavaScript;
        }
    }
}
