package com.braranor.sumebrowser.core.apis;

/**
 * Clears the data the browser keeps about the pages it visits.
 */
public interface BrowserDataCleaner {
    void clearHistory();

    void clearCache();

    void clearLocation();

    void clearPasswords();

    void clearFormData();

    void clearCookies();
}
