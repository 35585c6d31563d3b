package com.braranor.sumebrowser.core.impl;

import android.webkit.WebView;

/**
 * The browser settings, kept across restarts and applied to every open KWebView.
 */
public interface ISettingsModel {

    enum BlockImageMode {
        Default, BlockImage
    }

    BlockImageMode getBlockImageMode();

    void setBlockImageMode(BlockImageMode mode);

    boolean isJavascriptEnabled();

    void setJavascriptEnabled(boolean enabled);

    boolean isAcceptCookies();

    void setAcceptCookies(boolean accept);

    boolean isSaveFormData();

    void setSaveFormData(boolean save);

    boolean isSavePasswords();

    void setSavePasswords(boolean save);

    /**
     * Index into ua_selection_strings: 0 the phone's own identity (the operator's UA when it
     * gave one), 1 a desktop browser, 2 an iPhone.
     */
    int getUserAgentIndex();

    void setUserAgentIndex(int index);

    /**
     * The operator's user agent, used for index 0.
     */
    void setUserAgent(String userAgent);

    /**
     * The operator's UAProf address, sent as the x-wap-profile header of each page load.
     */
    void setUserAgentProfile(String profile);

    String getUserAgentProfile();

    /**
     * Index into webpage_text_size_strings: 0 small, 1 normal, 2 large, 3 larger.
     */
    int getFontSize();

    void setFontSize(int index);

    /**
     * The incognito mode of the menu: the dark style, and no history is recorded.
     */
    boolean isNightMode();

    void setIncognito(boolean incognito);

    /**
     * The home page opened at start when isHomePageEnabled; empty when the operator gave none.
     */
    String getHomePage();

    String getHomepageUrl();

    void setHomePage(String url);

    void setHomepageUrl(String url);

    /**
     * Keeps url as the home page that resetToDefaults goes back to.
     */
    void saveHomePage(String url);

    /**
     * Makes url both the default and the current home page.
     */
    void setDefaultHomepageUrl(String url);

    /**
     * Whether the home page opens at start ("show start-up URL").
     */
    boolean isHomePageEnabled();

    boolean isShowStartupUrl();

    void setShowStartupUrl(boolean show);

    /**
     * The address the first tab opens with.
     */
    String getStartUrl();

    void setStartUrl(String url);

    /**
     * Keeps url as the start address that resetToDefaults goes back to.
     */
    void saveStartUrl(String url);

    boolean isClearHistoryOnExit();

    void setClearHistoryOnExit(boolean clear);

    /**
     * The lock-screen search page, read at start as the cached "lock_screen_setting".
     */
    void setLockScreenEnabled(boolean enabled);

    boolean isVideoDownloadVisible();

    boolean isVideoDownloadEnabled();

    void setVideoDownloadEnabled(boolean enabled);

    boolean isVideoNotificationEnabled();

    void setVideoNotificationEnabled(boolean enabled);

    boolean isAskBeforeDownload();

    /**
     * Puts every setting back to its default (the operator's home page and start address stay).
     */
    void resetToDefaults();

    /**
     * Applies the settings to the view now and again on each later change.
     */
    void applyTo(WebView webView);
}
