/*
 * Holds one operator's settings as fastjson reads them from JSON: top-level keys fill the fields,
 * nested objects become SearchEngineBean and SettingsBean, and the update object stays an untyped
 * JSONObject whose keys callers read by name. A key missing from the JSON leaves its field at the
 * Java default, so objects may be null and flags false.
 */
package com.braranor.sdata.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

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

    /**
     * Raw JSON, so a misspelled or absent key inside it shows up only when a caller reads that key
     * and gets null.
     */
    public JSONObject getUpdate() {
        return update;
    }

    public void setUpdate(JSONObject update) {
        this.update = update;
    }

    /**
     * Browser switches read from the settings object. The JSONField names map the JSON keys
     * loadImages and enableJavaScript onto fields whose Java names differ, so these fields can be
     * renamed without touching the JSON as long as the annotations stay.
     */
    public static class SettingsBean {
        /** The user agent and user agent profile; empty keeps the browser's own. */
        private String UA;
        private String UAP;
        private boolean enableCookies;
        @JSONField(name = "loadImages")
        private boolean enableImage;
        @JSONField(name = "enableJavaScript")
        private boolean enableJavascript;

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

        public boolean isEnableImage() {
            return enableImage;
        }

        public void setEnableImage(boolean enableImage) {
            this.enableImage = enableImage;
        }

        public boolean isEnableJavascript() {
            return enableJavascript;
        }

        public void setEnableJavascript(boolean enableJavascript) {
            this.enableJavascript = enableJavascript;
        }
    }
}
