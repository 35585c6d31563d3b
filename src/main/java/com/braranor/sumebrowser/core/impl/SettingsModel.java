/*
 * Stores the browser settings in SharedPreferences and merges them with the operator's
 * configuration, which can force images blocked and JavaScript or cookies off. Most setters go
 * through put, which saves the value and then pushes every setting again to each WebView that
 * applyTo has seen. Views are held weakly, so a discarded tab's view drops out without being
 * removed. resetToDefaults removes every key without the "oper_" prefix, so the getters fall back
 * to their defaults while the operator's values stay.
 */
package com.braranor.sumebrowser.core.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sdata.configcenter.DataConfCenter;
import com.braranor.sdata.model.OperatorConfigBean;
import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * ISettingsModel kept in the SharedPreferences file "browser_settings"; what the operator gives
 * (keys "oper_*") outlives resetToDefaults.
 */
public class SettingsModel implements ISettingsModel {
    private static final String DESKTOP_UA = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    private static final String IPHONE_UA = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) "
            + "AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1";
    /**
     * Text zoom percentages indexed by getFontSize, so index 2 gives 125 and the default index 1
     * gives 100.
     */
    private static final int[] TEXT_ZOOMS = {75, 100, 125, 150};

    private final Context mContext;
    private final SharedPreferences mPrefs;
    /**
     * Backed by a WeakHashMap, so a view that is no longer referenced leaves the set on its own;
     * applyTo adds to it and applyToAll walks it.
     */
    private final Set<WebView> mWebViews = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());

    public SettingsModel(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("browser_settings", Context.MODE_PRIVATE);
    }

    /**
     * The operator's settings; what it turns off stays off.
     */
    private OperatorConfigBean.SettingsBean operator() {
        // May return null; every caller treats null as no operator restriction.
        return DataConfCenter.getInstance(mContext).getHomeDataManager().getOperatorConfigSettings();
    }

    /**
     * value must be a Boolean, Integer or String. A null goes to putString, which Android treats
     * as removing the key, so the getter's default comes back.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory preferences at once and writes the file later, so the
        // applyToAll that follows already reads the new value.
        editor.apply();
        applyToAll();
    }

    @Override
    public BlockImageMode getBlockImageMode() {
        OperatorConfigBean.SettingsBean operator = operator();
        // An operator that disables images overrides the stored choice. Otherwise the stored
        // ordinal applies: 0 gives Default, 1 gives BlockImage.
        return operator != null && !operator.isEnableImage() ? BlockImageMode.BlockImage
                : BlockImageMode.values()[mPrefs.getInt("block_image", 0)];
    }

    @Override
    public void setBlockImageMode(BlockImageMode mode) {
        put("block_image", mode.ordinal());
    }

    @Override
    public boolean isJavascriptEnabled() {
        OperatorConfigBean.SettingsBean operator = operator();
        // Both the user and the operator must allow it. A stored true with an operator false gives
        // false.
        return mPrefs.getBoolean("javascript", true) && (operator == null || operator.isEnableJavascript());
    }

    @Override
    public void setJavascriptEnabled(boolean enabled) {
        put("javascript", enabled);
    }

    @Override
    public boolean isAcceptCookies() {
        OperatorConfigBean.SettingsBean operator = operator();
        return mPrefs.getBoolean("accept_cookies", true) && (operator == null || operator.isEnableCookies());
    }

    @Override
    public void setAcceptCookies(boolean accept) {
        put("accept_cookies", accept);
    }

    @Override
    public boolean isSaveFormData() {
        return mPrefs.getBoolean("save_form_data", true);
    }

    @Override
    public void setSaveFormData(boolean save) {
        put("save_form_data", save);
    }

    @Override
    public boolean isSavePasswords() {
        return mPrefs.getBoolean("save_passwords", true);
    }

    @Override
    public void setSavePasswords(boolean save) {
        put("save_passwords", save);
    }

    @Override
    public int getUserAgentIndex() {
        return mPrefs.getInt("user_agent_index", 0);
    }

    @Override
    public void setUserAgentIndex(int index) {
        put("user_agent_index", index);
    }

    @Override
    public void setUserAgent(String userAgent) {
        // The "oper_" prefix keeps this value through resetToDefaults.
        put("oper_ua", userAgent);
    }

    @Override
    public void setUserAgentProfile(String profile) {
        put("oper_uap", profile);
    }

    @Override
    public String getUserAgentProfile() {
        return mPrefs.getString("oper_uap", "");
    }

    @Override
    public int getFontSize() {
        return mPrefs.getInt("font_size", 1);
    }

    @Override
    public void setFontSize(int index) {
        put("font_size", index);
    }

    @Override
    public boolean isNightMode() {
        return mPrefs.getBoolean("incognito", false);
    }

    @Override
    public void setIncognito(boolean incognito) {
        put("incognito", incognito);
    }

    @Override
    public String getHomePage() {
        // Falls back from the user's page to the operator's page to an empty string. If only
        // oper_homepage is set, that page is returned; after reset removes "homepage", the
        // operator's page shows again.
        return mPrefs.getString("homepage", mPrefs.getString("oper_homepage", ""));
    }

    @Override
    public String getHomepageUrl() {
        return getHomePage();
    }

    @Override
    public void setHomePage(String url) {
        put("homepage", url);
    }

    @Override
    public void setHomepageUrl(String url) {
        setHomePage(url);
    }

    @Override
    public void saveHomePage(String url) {
        put("oper_homepage", url);
    }

    @Override
    public void setDefaultHomepageUrl(String url) {
        // Both keys end equal. Each put re-applies the settings, so the views are updated twice.
        saveHomePage(url);
        setHomePage(url);
    }

    @Override
    public boolean isHomePageEnabled() {
        return isShowStartupUrl();
    }

    @Override
    public boolean isShowStartupUrl() {
        return mPrefs.getBoolean("show_startup_url", true);
    }

    @Override
    public void setShowStartupUrl(boolean show) {
        put("show_startup_url", show);
    }

    @Override
    public String getStartUrl() {
        // Same fallback as the home page, with the native new-tab address as the last default.
        return mPrefs.getString("start_url", mPrefs.getString("oper_start_url", NativePageUtils.NATIVE_URL));
    }

    @Override
    public void setStartUrl(String url) {
        put("start_url", url);
    }

    @Override
    public void saveStartUrl(String url) {
        put("oper_start_url", url);
    }

    @Override
    public boolean isClearHistoryOnExit() {
        return mPrefs.getBoolean("clear_history_on_exit", false);
    }

    @Override
    public void setClearHistoryOnExit(boolean clear) {
        put("clear_history_on_exit", clear);
    }

    @Override
    public void setLockScreenEnabled(boolean enabled) {
        // Kept through CacheUtils rather than mPrefs, so the key loop in resetToDefaults never
        // removes it, and no WebView is re-applied.
        CacheUtils.putBoolean(mContext, "lock_screen_setting", enabled);
    }

    @Override
    public boolean isVideoDownloadVisible() {
        return true;
    }

    @Override
    public boolean isVideoDownloadEnabled() {
        return mPrefs.getBoolean("video_download", true);
    }

    @Override
    public void setVideoDownloadEnabled(boolean enabled) {
        put("video_download", enabled);
    }

    @Override
    public boolean isVideoNotificationEnabled() {
        return mPrefs.getBoolean("video_notification", true);
    }

    @Override
    public void setVideoNotificationEnabled(boolean enabled) {
        put("video_notification", enabled);
    }

    @Override
    public boolean isAskBeforeDownload() {
        return mPrefs.getBoolean("ask_before_download", false);
    }

    @Override
    public void resetToDefaults() {
        SharedPreferences.Editor editor = mPrefs.edit();
        // Removals are only staged in the editor until apply, so the loop reads the key set
        // unchanged while it runs.
        for (String key : mPrefs.getAll().keySet()) {
            if (!key.startsWith("oper_")) {
                editor.remove(key);
            }
        }
        editor.apply();
        // Set separately because the lock-screen flag lives outside mPrefs.
        setLockScreenEnabled(false);
        applyToAll();
    }

    @Override
    public void applyTo(WebView webView) {
        // Registering first means later changes made through put reach this view. Adding a view
        // twice leaves a single entry.
        mWebViews.add(webView);
        // CookieManager is app-wide, so this switches cookies for every view, not only webView.
        CookieManager.getInstance().setAcceptCookie(isAcceptCookies());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(isJavascriptEnabled());
        boolean block = getBlockImageMode() == BlockImageMode.BlockImage;
        // Both flags are set, so blocking also stops network image fetches, not just automatic
        // loading.
        settings.setLoadsImagesAutomatically(!block);
        settings.setBlockNetworkImage(block);
        settings.setSaveFormData(isSaveFormData());
        settings.setSavePassword(isSavePasswords());
        int font = getFontSize();
        // An index out of range falls back to 100. For example, font 3 gives 150 and font 7 gives
        // 100.
        settings.setTextZoom(font >= 0 && font < TEXT_ZOOMS.length ? TEXT_ZOOMS[font] : 100);
        settings.setUserAgentString(getUserAgentString());
    }

    /**
     * Index 1 and index 2 pick the fixed desktop and iPhone strings. Any other index uses the
     * operator's UA, or null when none is stored; WebView treats null as its own default agent.
     */
    private String getUserAgentString() {
        int index = getUserAgentIndex();
        if (index == 1) {
            return DESKTOP_UA;
        } else if (index == 2) {
            return IPHONE_UA;
        }
        String operatorUa = mPrefs.getString("oper_ua", "");
        return TextUtils.isEmpty(operatorUa) ? null : operatorUa;
    }

    private void applyToAll() {
        // Loops over a copy, so applyTo adding to the set cannot disturb the iteration.
        for (WebView webView : new ArrayList<>(mWebViews)) {
            applyTo(webView);
        }
    }
}
