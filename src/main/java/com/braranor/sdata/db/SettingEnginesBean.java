package com.braranor.sdata.db;

/**
 * A search engine the settings offer. Its URL holds {searchTerms} where the query goes.
 */
public class SettingEnginesBean {
    private String search_engine_name;
    private String search_engine_url;

    public String getSearch_engine_name() {
        return search_engine_name;
    }

    public void setSearch_engine_name(String search_engine_name) {
        this.search_engine_name = search_engine_name;
    }

    public String getSearch_engine_url() {
        return search_engine_url;
    }

    public void setSearch_engine_url(String search_engine_url) {
        this.search_engine_url = search_engine_url;
    }
}
