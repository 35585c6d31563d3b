package com.braranor.sdata.model;

/**
 * The operator's search engine. When it does not support choosing among several engines, the
 * browser keeps this one and the settings offer no choice.
 */
public class SearchEngineBean {
    private String name;
    private boolean supportSearchMutiSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSupportSearchMutiSelect() {
        return supportSearchMutiSelect;
    }

    public void setSupportSearchMutiSelect(boolean supportSearchMutiSelect) {
        this.supportSearchMutiSelect = supportSearchMutiSelect;
    }
}
