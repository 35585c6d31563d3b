package com.braranor.sumebrowser.core.impl;

/**
 * A search the user asked for; Tab.search turns it into the default engine's result page.
 */
public class SearchUrlParams {
    private final String keyword;

    public SearchUrlParams(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
