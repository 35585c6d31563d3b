/*
 * Builds and runs the browser settings screen, where each row is a shared row view with a title,
 * an optional detail line and an optional switch, looked up by id and wired in onCreate. Values
 * come from three places: the core ISettingsModel, the search and home data managers from the
 * config center, and boolean flags kept through CacheUtils. A switch listener writes its new value
 * straight back to its source. A tap on a row either flips that switch, so the listener does the
 * saving, or opens a MaterialDialog for the homepage, search engine, font size, user agent, data
 * clearing or restore. The activity listens on the app bus between onCreate and onDestroy, and
 * restore-to-defaults resets the model before re-reading every row so the screen matches.
 */
package com.braranor.sumebrowser.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.systembartint.StatusBarUtils;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sdata.R;
import com.braranor.sdata.configcenter.DataConfCenter;
import com.braranor.sdata.configcenter.HomeDataManager;
import com.braranor.sdata.configcenter.SearchDataManager;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sdata.db.SettingEnginesBean;
import com.braranor.sdata.model.SearchEngineBean;
import com.braranor.sumebrowser.base.BaseActivity;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.apis.BrowserDataCleaner;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.ui.bottombar.popmenu.PopMenuPrefs;
import com.braranor.sview.notification.QSearchNotification;

import java.util.ArrayList;

/**
 * One onClick serves every tappable row. It dispatches on the view id, so a row only reacts to
 * taps if its init method registered this activity as its click listener.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared settings model taken from BrowserCore in initConfig. Nearly every row reads its first
     * state from it and writes changes back to it.
     */
    private ISettingsModel mSettings;
    View mBackView;

    /**
     * Besides opening the restore dialog, this view is the anchor for the Snackbar shown after a
     * restore.
     */
    private TextView mRestoreSettings;

    /**
     * Gives the list of selectable search engines and stores or looks up the default engine name.
     * Set in initConfig.
     */
    private SearchDataManager mSearchDataManager;

    /**
     * Index i of this name list matches index i of mSettingEngineList, because both are filled in
     * the same loop in initBrowserEngines.
     */
    private ArrayList<String> mSearchEngineNameList = new ArrayList<>();// 默认的搜索引擎名字列表
    private ArrayList<SettingEnginesBean> mSettingEngineList = new ArrayList<>();// 默认支持的搜索引擎列表

    /**
     * Index of the current default engine within mSearchEngineNameList. The engine dialog
     * preselects it and a selection updates it. It stays 0 until setDefaultEngine runs.
     */
    private int mDefaultEnginePosition;

    /**
     * Supplies the optional operator config that can hide the cookie, image and script rows. It
     * also gives the default search engine that decides how the engine row behaves.
     */
    private HomeDataManager mHomeDataManager;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the caller is not an Activity, such as an Application
     * or Service context. Android refuses to start an activity from such a context without that
     * flag.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(SettingsActivity.this, ContextCompat.getColor(this, R.color
                .white_ffffff), false);
        // Registers this activity on the shared Otto bus so appExit receives BusEvents. onDestroy
        // undoes it, and leaving the pair unbalanced would keep this activity reachable from the
        // bus.
        AppBus.getInstance().register(this);
        // Must run before initView, which reads mSettings, mHomeDataManager and mSearchDataManager.
        initConfig();
        initView();
    }

    private void initConfig() {
        mSearchDataManager = DataConfCenter.getInstance(mContext).getSearchDataManager();
        mHomeDataManager = DataConfCenter.getInstance(mContext).getHomeDataManager();
        mSettings = BrowserCore.getInstance().getSettings();
    }

    /**
     * Builds the sections from top to bottom in layout order. Each helper stores the row views and
     * switches in fields that onClick and the restore logic use later.
     */
    private void initView() {
        initSettingTitle();
        initBrowserSettings();
        initAdvanceSettings();
        initOthersSettings();
        initRestoreSetting();
    }

    /**
     * The restore row has no switch. A tap goes through onClick to the confirmation dialog.
     */
    private void initRestoreSetting() {
        mRestoreSettings = (TextView) findViewById(com.braranor.browser.oemtn.R.id.restore_setting);
        mRestoreSettings.setOnClickListener(this);
    }

    /**
     * The back control only finishes the activity; nothing is saved here because every change was
     * already written when it was made.
     */
    private void initSettingTitle() {
        mBackView = findViewById(com.braranor.browser.oemtn.R.id.back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private View mOthersTitle;
    private View mOthersAbout;

    /**
     * The Others section has a caption row and an About row; only the About row is clickable.
     */
    private void initOthersSettings() {
        initOthersTitle();
        initOthersAbout();
    }

    /**
     * The row's shared title view gets the About text, and a tap opens SettingAboutActivity
     * through onClick.
     */
    private void initOthersAbout() {
        mOthersAbout = findViewById(com.braranor.browser.oemtn.R.id.others_about);
        TextView title_about = (TextView) mOthersAbout.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_about.setText(R.string.setting_others_about);
        mOthersAbout.setOnClickListener(this);
    }

    /**
     * A caption row only: it gets a title and no click listener.
     */
    private void initOthersTitle() {
        mOthersTitle = findViewById(com.braranor.browser.oemtn.R.id.others_title);
        TextView title_caption = (TextView) mOthersTitle.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_caption.setText(R.string.setting_others_title);
    }

    private View mAdvanceTitle;
    private View mAdvanceStartUrl;
    private View mAdvanceScript;
    private View mAdvanceImage;
    private View mAdvancePassword;
    private View mAdvanceForm;
    private View mAdvanceCookie;
    private View mAdvanceTabs;
    private View mAdvanceClearHistory;
    private View mAdvanceLockScreen;
    private View mAdvanceQuickSearch;

    /**
     * Every switch row follows the same pattern: find the row, set its title, load the current
     * value into the switch, then attach the change listener. The listener is attached last so
     * that loading the first value does not write it back. The video notification row comes after
     * the video download row, whose listener enables and disables the notification switch.
     */
    private void initAdvanceSettings() {
        initAdvanceTitle();
        initAdvanceStartUrl();
        initAdvanceScript();
        initAdvanceImages();
        initAdvancePassword();
        initAdvanceForm();
        initAdvanceCookie();
        initAdvanceRestoreTabs();
        initAdvanceClearHistory();
        initAdvanceLockScreen();
        initAdvanceQuickSearch();
        initVideoDownload();
        initVideoDownloadNotification();
    }

    /**
     * The quick-search flag lives in CacheUtils under "setting_quick_search" rather than in
     * mSettings, and reads as false until it is first stored. A tap on the row goes through
     * toggleQuickSearch instead of flipping the switch.
     */
    private void initAdvanceQuickSearch() {
        mAdvanceQuickSearch = findViewById(com.braranor.browser.oemtn.R.id.advance_quick_search);
        mQuickSearchSwitch = (SwitchButton) mAdvanceQuickSearch.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        TextView title_QuickSearch = (TextView) mAdvanceQuickSearch.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_QuickSearch.setText(mContext.getResources().getString(R.string.notification_quick_search));
        boolean isQSearchNotification = CacheUtils.getBoolean(mContext, "setting_quick_search", false);
        mQuickSearchSwitch.setCheckedImmediately(isQSearchNotification);
        mAdvanceQuickSearch.setOnClickListener(this);
        mQuickSearchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the new state first, then passes the same value to the quick-search
                // notification, so the stored flag and the notification stay in step.
                CacheUtils.putBoolean(mContext, "setting_quick_search", isChecked);
                QSearchNotification.getInstance(mContext).showNotification(isChecked, false);
            }
        });
    }

    /**
     * The row is hidden when the homepage URL is null or empty, which is the same test that hides
     * the homepage row. It is still wired, so the stored value can change through restore.
     */
    private void initAdvanceStartUrl() {
        mAdvanceStartUrl = findViewById(com.braranor.browser.oemtn.R.id.advance_start_url);
        if (TextUtils.isEmpty(mSettings.getHomepageUrl())) {
            mAdvanceStartUrl.setVisibility(View.GONE);
        }
        TextView title_startUrl = (TextView) mAdvanceStartUrl.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        mStartUrlSwitch = (SwitchButton) mAdvanceStartUrl.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        title_startUrl.setText(R.string.setting_show_startup_url);
        mStartUrlSwitch.setCheckedImmediately(mSettings.isShowStartupUrl());
        mAdvanceStartUrl.setOnClickListener(this);
        mStartUrlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setShowStartupUrl(isChecked);
            }
        });
    }

    /**
     * The lock-screen flag is also a CacheUtils boolean, under "lock_screen_setting", and defaults
     * to false.
     */
    private void initAdvanceLockScreen() {
        mAdvanceLockScreen = findViewById(com.braranor.browser.oemtn.R.id.advance_lock_screen);
        mLockScreenSwitch = (SwitchButton) mAdvanceLockScreen.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        TextView title_LockScreen = (TextView) mAdvanceLockScreen.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_LockScreen.setText(R.string.setting_screen_locker);
        boolean isLockScreen = CacheUtils.getBoolean(mContext, "lock_screen_setting", false);
        mLockScreenSwitch.setCheckedImmediately(isLockScreen);
        mAdvanceLockScreen.setOnClickListener(this);
        mLockScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheUtils.putBoolean(mContext, "lock_screen_setting", isChecked);
                // A bus event with code 513 is posted only when the switch turns on. Turning it
                // off just stores false.
                if (isChecked) {
                    AppBus.getInstance().post(new BusEvent(513));
                }
            }
        });
    }

    private SwitchButton mVideoDownloadSwitch;
    private View mVideoDownloadView;

    /**
     * The row's visibility comes from isVideoDownloadVisible, while its switch comes from
     * isVideoDownloadEnabled. The switch is set before its listener is attached, so this first
     * setChecked saves nothing.
     */
    private void initVideoDownload() {
        boolean visible = mSettings.isVideoDownloadVisible();

        mVideoDownloadView = findViewById(com.braranor.sview.R.id.video_download);
        mVideoDownloadView.setVisibility(visible ? View.VISIBLE : View.GONE);

        mVideoDownloadSwitch = (SwitchButton) mVideoDownloadView.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        mVideoDownloadSwitch.setChecked(mSettings.isVideoDownloadEnabled());
        TextView textView = (TextView) mVideoDownloadView.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        textView.setText(R.string.download_video_sniffer);

        mVideoDownloadView.setOnClickListener(this);

        mVideoDownloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Besides saving the flag, this enables or disables the notification switch. So
                // the notification option can only be changed while video download is on.
                mSettings.setVideoDownloadEnabled(isChecked);
                mVideoNotificationSwitch.setEnabled(isChecked);
            }
        });
    }

    private SwitchButton mVideoNotificationSwitch;
    private View mVideoNotificationView;

    /**
     * Shown or hidden under the same isVideoDownloadVisible flag as the download row, so the two
     * rows always appear together.
     */
    private void initVideoDownloadNotification() {
        boolean visible = mSettings.isVideoDownloadVisible();

        mVideoNotificationView = findViewById(com.braranor.browser.oemtn.R.id.video_download_notification);
        mVideoNotificationView.setVisibility(visible ? View.VISIBLE : View.GONE);

        mVideoNotificationSwitch = (SwitchButton) mVideoNotificationView.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        mVideoNotificationSwitch.setChecked(mSettings.isVideoNotificationEnabled());
        // Usable only while video download is on, as the download switch's listener keeps it.
        mVideoNotificationSwitch.setEnabled(mSettings.isVideoDownloadEnabled());
        TextView textView = (TextView) mVideoNotificationView.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        textView.setText(R.string.download_video_notification);

        mVideoNotificationView.setOnClickListener(this);

        mVideoNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setVideoNotificationEnabled(isChecked);
            }
        });
    }

    /**
     * Loads and saves the clear-history-on-exit flag through mSettings. A tap on the row flips the
     * switch in onClick.
     */
    private void initAdvanceClearHistory() {
        mAdvanceClearHistory = findViewById(com.braranor.browser.oemtn.R.id.advance_clear_history);
        TextView title_clear_history = (TextView) mAdvanceClearHistory.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        mClearHistorySwitch = (SwitchButton) mAdvanceClearHistory.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        title_clear_history.setText(R.string.setting_clear_history_on_exit);
        mClearHistorySwitch.setCheckedImmediately(mSettings.isClearHistoryOnExit());
        mAdvanceClearHistory.setOnClickListener(this);
        mClearHistorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setClearHistoryOnExit(isChecked);
            }
        });
    }

    private void initAdvanceRestoreTabs() {
    }

    private SwitchButton mAcceptCookieSwitch;

    /**
     * The row is hidden only when an operator config exists and turns cookies off. With no config,
     * the row stays visible. Either way the switch is still loaded and wired.
     */
    private void initAdvanceCookie() {
        mAdvanceCookie = findViewById(com.braranor.browser.oemtn.R.id.advance_accept_cookie);
        if ((mHomeDataManager.getOperatorConfigSettings() != null)
                && (!mHomeDataManager.getOperatorConfigSettings().isEnableCookies())) {
            mAdvanceCookie.setVisibility(View.GONE);
        }
        TextView title_accept_cookie = (TextView) mAdvanceCookie.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        mAcceptCookieSwitch = (SwitchButton) mAdvanceCookie.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        title_accept_cookie.setText(R.string.setting_accept_cookies);
        mAcceptCookieSwitch.setCheckedImmediately(mSettings.isAcceptCookies());
        mAdvanceCookie.setOnClickListener(this);
        mAcceptCookieSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only mSettings is updated here. Applying the setting to the cookie store is up
                // to the model.
                mSettings.setAcceptCookies(isChecked);
            }
        });
    }

    private SwitchButton mSaveFormSwitch;

    /**
     * A switch row for saving form data, loaded from and written to mSettings.
     */
    private void initAdvanceForm() {
        mAdvanceForm = findViewById(com.braranor.browser.oemtn.R.id.advance_save_form);
        TextView title_save_form = (TextView) mAdvanceForm.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        mSaveFormSwitch = (SwitchButton) mAdvanceForm.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        title_save_form.setText(R.string.setting_save_formdata);
        mSaveFormSwitch.setCheckedImmediately(mSettings.isSaveFormData());
        mAdvanceForm.setOnClickListener(this);
        mSaveFormSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setSaveFormData(isChecked);
            }
        });
    }

    private SwitchButton mSavePasswordSwitch;

    /**
     * A switch row for saving passwords. Clearing already stored passwords is handled separately,
     * in the clear-user-data dialog.
     */
    private void initAdvancePassword() {
        mAdvancePassword = findViewById(com.braranor.browser.oemtn.R.id.advance_save_password);
        TextView title_save_password = (TextView) mAdvancePassword.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_save_password.setText(R.string.setting_save_passwords);
        mSavePasswordSwitch = (SwitchButton) mAdvancePassword.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        mSavePasswordSwitch.setCheckedImmediately(mSettings.isSavePasswords());
        mAdvancePassword.setOnClickListener(this);
        mSavePasswordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setSavePasswords(isChecked);
            }
        });
    }

    private SwitchButton mLoadImageSwitch;

    /**
     * The image row uses the same operator-config rule as the cookie row, here with isEnableImage.
     */
    private void initAdvanceImages() {
        mAdvanceImage = findViewById(com.braranor.browser.oemtn.R.id.advance_load_image);
        if ((mHomeDataManager.getOperatorConfigSettings() != null)
                && (!mHomeDataManager.getOperatorConfigSettings().isEnableImage())) {
            mAdvanceImage.setVisibility(View.GONE);
        }
        TextView title_load_image = (TextView) mAdvanceImage.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_load_image.setText(R.string.setting_load_images);
        mLoadImageSwitch = (SwitchButton) mAdvanceImage.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        // The switch means "load images". It is checked only when the mode is
        // BlockImageMode.Default, so a stored BlockImage mode shows the switch off.
        mLoadImageSwitch.setCheckedImmediately(mSettings.getBlockImageMode() == ISettingsModel
                .BlockImageMode.Default);
        mAdvanceImage.setOnClickListener(this);
        mLoadImageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Maps the switch back to the mode: on gives Default and off gives BlockImage. For
                // example, turning the switch off stores BlockImage.
                mSettings.setBlockImageMode(isChecked ? ISettingsModel.BlockImageMode.Default : ISettingsModel
                        .BlockImageMode.BlockImage);
            }
        });
    }

    private SwitchButton mEnableJavaScriptSwitch;

    /**
     * Hidden when an operator config exists and disables JavaScript. Otherwise this is a plain
     * switch bound to isJavascriptEnabled and setJavascriptEnabled.
     */
    private void initAdvanceScript() {
        mAdvanceScript = findViewById(com.braranor.browser.oemtn.R.id.advance_script);
        if ((mHomeDataManager.getOperatorConfigSettings() != null)
                && (!mHomeDataManager.getOperatorConfigSettings().isEnableJavascript())) {
            mAdvanceScript.setVisibility(View.GONE);
        }
        TextView title_enable_javascript = (TextView) mAdvanceScript.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_enable_javascript.setText(R.string.setting_enable_javascript);
        mEnableJavaScriptSwitch = (SwitchButton) mAdvanceScript.findViewById(com.braranor.browser.oemtn.R.id.switch_button);
        mEnableJavaScriptSwitch.setCheckedImmediately(mSettings.isJavascriptEnabled());
        mAdvanceScript.setOnClickListener(this);
        mEnableJavaScriptSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setJavascriptEnabled(isChecked);
            }
        });
    }

    /**
     * A caption row for the Advanced section, with no click listener.
     */
    private void initAdvanceTitle() {
        mAdvanceTitle = findViewById(com.braranor.browser.oemtn.R.id.advance_title);
        TextView title_advance = (TextView) mAdvanceTitle.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_advance.setText(R.string.setting_advance_title);
    }

    private View mBrowserTitle;
    private View mBrowserHomepage;
    private View mBrowserEngine;
    private View mBrowserFont;
    private View mBrowserIdentifier;
    private View mBrowserCaching;

    /**
     * These rows mostly show a detail line and open a dialog on tap, unlike the switch rows of the
     * Advanced section.
     */
    private void initBrowserSettings() {
        initBrowserTitle();
        initBrowserHomepage();
        initBrowserEngines();
        initBrowserFont();
        initBrowserIdentifier();
        initBrowserCaching();
    }

    /**
     * When there is no homepage URL, the row is hidden and no click listener is set, so
     * showSetHomepageDialog cannot be reached from it.
     */
    private void initBrowserHomepage() {
        mBrowserHomepage = findViewById(com.braranor.browser.oemtn.R.id.browser_homepage);
        if (TextUtils.isEmpty(mSettings.getHomepageUrl())) {
            mBrowserHomepage.setVisibility(View.GONE);
        } else {
            TextView title_homepage = (TextView) mBrowserHomepage.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
            title_homepage.setText(R.string.setting_set_homepage);
            mBrowserHomepage.setOnClickListener(this);
        }
    }

    /**
     * A tap opens the multi-choice clear-user-data dialog.
     */
    private void initBrowserCaching() {
        mBrowserCaching = findViewById(com.braranor.browser.oemtn.R.id.browser_caching);
        TextView title_browser_caching = (TextView) mBrowserCaching.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_browser_caching.setText(R.string.setting_clear_user_data);
        mBrowserCaching.setOnClickListener(this);
    }

    private TextView mBrowserIdentifierDetail;

    /**
     * The detail line shows the current user agent label and is refreshed by the UA dialog and by
     * restoreEngine.
     */
    private void initBrowserIdentifier() {
        mBrowserIdentifier = findViewById(com.braranor.browser.oemtn.R.id.browser_identifier);
        TextView title_browser_identifier = (TextView) mBrowserIdentifier.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_browser_identifier.setText(R.string.setting_user_agent);
        mBrowserIdentifierDetail = (TextView) mBrowserIdentifier.findViewById(com.braranor.browser.oemtn.R.id.tv_detail);
        mBrowserIdentifierDetail.setVisibility(View.VISIBLE);
        mBrowserIdentifierDetail.setText(getUserAgentString());
        mBrowserIdentifier.setOnClickListener(this);
    }

    /**
     * Treats the stored user agent index as a position in ua_selection_strings, falling back to
     * the user_agent_android string when it is out of range. For example, with three entries,
     * index 1 gives uas[1], while 3 or -1 give the fallback.
     */
    private String getUserAgentString() {
        int ua = mSettings.getUserAgentIndex();
        String[] uas = mContext.getResources().getStringArray(com.braranor.browser.oemtn.R.array.ua_selection_strings);
        if (ua < 0 || ua >= uas.length) {
            return mContext.getString(R.string.user_agent_android);
        } else {
            return uas[ua];
        }
    }

    private TextView mBrowserFontDetail;

    /**
     * Like the identifier row: the detail line shows the current font size label, and a tap opens
     * a single-choice dialog.
     */
    private void initBrowserFont() {
        mBrowserFont = findViewById(com.braranor.browser.oemtn.R.id.browser_font);
        TextView title_browser_font = (TextView) mBrowserFont.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_browser_font.setText(R.string.setting_font_size);
        mBrowserFontDetail = (TextView) mBrowserFont.findViewById(com.braranor.browser.oemtn.R.id.tv_detail);
        mBrowserFontDetail.setVisibility(View.VISIBLE);
        mBrowserFontDetail.setText(getFontSizeString());
        mBrowserFont.setOnClickListener(this);
    }

    /**
     * The stored font size is an index into webpage_text_size_strings, not a point size. An index
     * below 0 or past the end shows the font_size_normal string instead.
     */
    private String getFontSizeString() {
        int fontsize = mSettings.getFontSize();
        String[] fontsizes = mContext.getResources().getStringArray(com.braranor.browser.oemtn.R.array.webpage_text_size_strings);
        if (fontsize < 0 || fontsize >= fontsizes.length) {
            return mContext.getString(R.string.font_size_normal);
        } else {
            return fontsizes[fontsize];
        }
    }

    private TextView mBrowserEngineDetail;

    /**
     * There are two cases. If the default engine exists and does not support multi-select, its
     * name goes into the detail line and the row is then hidden without a click listener.
     * Otherwise the engine lists are filled once, the stored default is shown, and the row opens
     * the engine dialog.
     */
    private void initBrowserEngines() {
        mBrowserEngine = findViewById(com.braranor.browser.oemtn.R.id.browser_engines);
        TextView title_browser_engines = (TextView) mBrowserEngine.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_browser_engines.setText(R.string.setting_default_search_engine);
        mBrowserEngineDetail = (TextView) mBrowserEngine.findViewById(com.braranor.browser.oemtn.R.id.tv_detail);
        mBrowserEngineDetail.setVisibility(View.VISIBLE);
        final SearchEngineBean defaultSearchEngine = mHomeDataManager.getDefaultSearchEngine();

        if ((defaultSearchEngine != null) && (!defaultSearchEngine.isSupportSearchMutiSelect())) {
            mBrowserEngineDetail.setText(defaultSearchEngine.getName());
        } else {
            // Fills the lists only while the name list is empty. So when initBrowserEngines runs
            // again, the lists already loaded are kept and nothing is fetched again.
            if ((mSearchEngineNameList == null) || (mSearchEngineNameList.size()) <= 0) {
                // Replaces the field's list with the one returned by the manager. If that list is
                // null or empty, the name list stays empty and setDefaultEngine is not called.
                mSettingEngineList = mSearchDataManager.getSettingSearchEngines();
                if ((mSettingEngineList != null) && (mSettingEngineList.size() > 0)) {
                    mSearchEngineNameList.clear();
                    for (int i = 0; i < mSettingEngineList.size(); i++) {
                        mSearchEngineNameList.add(mSettingEngineList.get(i).getSearch_engine_name());
                    }
                    setDefaultEngine();
                }
            }
        }

        // Repeats the single-engine test from above to decide whether the row is shown at all.
        if ((defaultSearchEngine != null) && (!defaultSearchEngine.isSupportSearchMutiSelect())) {
            mBrowserEngine.setVisibility(View.GONE);
        } else {
            mBrowserEngine.setOnClickListener(this);
        }
    }

    /**
     * Asks the manager for the stored default name and for its index within mSettingEngineList. It
     * then shows the matching name from the parallel name list.
     */
    private void setDefaultEngine() {
        String searchEngineName = mSearchDataManager.getDefaultSearchEngineName();
        mDefaultEnginePosition = mSearchDataManager.getDefaultSearchEngineIndex(mSettingEngineList,
                searchEngineName);
        // Only the detail text is guarded: with three names and a returned index of 5, the text is
        // left as it was, but mDefaultEnginePosition still holds 5.
        if (mDefaultEnginePosition < mSearchEngineNameList.size()) {
            mBrowserEngineDetail.setText(mSearchEngineNameList.get(mDefaultEnginePosition));
        }
    }

    /**
     * The caption for the browser section. Its text is read through the resources rather than set
     * by id.
     */
    private void initBrowserTitle() {
        mBrowserTitle = findViewById(com.braranor.browser.oemtn.R.id.browser_title);
        TextView title_browser_setting = (TextView) mBrowserTitle.findViewById(com.braranor.browser.oemtn.R.id.tv_title);
        title_browser_setting.setText(mContext.getResources().getString(R.string
                .setting_browser_title));
    }

    private SwitchButton mStartUrlSwitch;
    private SwitchButton mLockScreenSwitch;
    private SwitchButton mQuickSearchSwitch;
    private SwitchButton mClearHistorySwitch;
    private SwitchButton mRestoreTabsSwitch;

    @Override
    public int getLayoutResId() {
        return com.braranor.browser.oemtn.R.layout.activity_settings;
    }

    /**
     * Unregisters from the bus after the base teardown, matching the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    /**
     * Most rows just flip their switch with setChecked. The change fires that switch's listener,
     * so saving happens only in the listener. The load-image and quick-search rows use their own
     * helpers instead, and the rest open dialogs or another screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.braranor.browser.oemtn.R.id.browser_homepage:
                showSetHomepageDialog();
                break;
            case com.braranor.browser.oemtn.R.id.browser_engines:
                showSearchEngineDialog();
                break;
            case com.braranor.browser.oemtn.R.id.browser_font:
                showFontSizeDialog();
                break;
            case com.braranor.browser.oemtn.R.id.browser_identifier:
                showUADialog();
                break;
            // setLoadImage flips the switch and also writes the mode itself, so the listener and
            // the helper both store the same mode.
            case com.braranor.browser.oemtn.R.id.advance_load_image:
                setLoadImage();
                break;
            case com.braranor.browser.oemtn.R.id.advance_save_password:
                mSavePasswordSwitch.setChecked(!mSavePasswordSwitch.isChecked());
                break;
            case com.braranor.browser.oemtn.R.id.advance_save_form:
                mSaveFormSwitch.setChecked(!mSaveFormSwitch.isChecked());
                break;
            case com.braranor.browser.oemtn.R.id.advance_accept_cookie:
                mAcceptCookieSwitch.setChecked(!mAcceptCookieSwitch.isChecked());
                break;
            case com.braranor.browser.oemtn.R.id.advance_clear_history:
                mClearHistorySwitch.setChecked(!mClearHistorySwitch.isChecked());
                break;
            case com.braranor.browser.oemtn.R.id.advance_script:
                mEnableJavaScriptSwitch.setChecked(!mEnableJavaScriptSwitch.isChecked());
                break;
            case com.braranor.browser.oemtn.R.id.advance_lock_screen:
                mLockScreenSwitch.setChecked(!mLockScreenSwitch.isChecked());
                break;
            case com.braranor.browser.oemtn.R.id.advance_start_url:
                mStartUrlSwitch.setChecked(!mStartUrlSwitch.isChecked());
                break;
            case com.braranor.browser.oemtn.R.id.video_download:
                mVideoDownloadSwitch.setChecked(!mVideoDownloadSwitch.isChecked());
                break;
            case com.braranor.browser.oemtn.R.id.video_download_notification:
                // Disabled while video download is off.
                if (mVideoNotificationSwitch.isEnabled()) {
                    mVideoNotificationSwitch.setChecked(!mVideoNotificationSwitch.isChecked());
                }
                break;
            // This path reads and writes the stored flag directly rather than relying on the
            // switch listener.
            case com.braranor.browser.oemtn.R.id.advance_quick_search:
                toggleQuickSearch();
                break;
            case com.braranor.browser.oemtn.R.id.browser_caching:
                showClearUserDataDialog();
                break;
            case com.braranor.browser.oemtn.R.id.others_about:
                SettingAboutActivity.startActivity(this);
                break;
            case com.braranor.browser.oemtn.R.id.restore_setting:
                showRestoreSettingsDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Works from the stored flag, not the switch state. It inverts the flag, stores it, shows it
     * on the switch with setCheckedImmediately and passes it to the notification. Example: stored
     * false leads to storing true, a checked switch, and showNotification(true, false).
     */
    private void toggleQuickSearch() {
        boolean isQuickSearchOn = CacheUtils.getBoolean(mContext, "setting_quick_search", false);
        CacheUtils.putBoolean(mContext, "setting_quick_search", !isQuickSearchOn);
        mQuickSearchSwitch.setCheckedImmediately(!isQuickSearchOn);
        QSearchNotification.getInstance(mContext).showNotification(!isQuickSearchOn, false);
    }

    private void showSetHomepageDialog() {
        String currentHomepage = mSettings.getHomepageUrl();
        LayoutInflater factory = LayoutInflater.from(this);
        final View v = factory.inflate(com.braranor.browser.oemtn.R.layout.layout_setting_homepage, null);
        final EditText homepageInput = (EditText) v.findViewById(com.braranor.browser.oemtn.R.id.set_homepage);
        final RadioGroup group = (RadioGroup) v.findViewById(com.braranor.browser.oemtn.R.id.radio_group);
        RadioButton setDefaultHomepage = (RadioButton) v.findViewById(com.braranor.browser.oemtn.R.id.set_default_homepage);
        RadioButton setCustomHomepage = (RadioButton) v.findViewById(com.braranor.browser.oemtn.R.id.set_custom_homepage);

        if (TextUtils.isEmpty(currentHomepage) || "ume://newtab/".equals(currentHomepage)) {
            setDefaultHomepage.setChecked(true);
            homepageInput.setVisibility(View.GONE);
            homepageInput.setText("");
        } else {
            setCustomHomepage.setChecked(true);
            homepageInput.setVisibility(View.VISIBLE);
            homepageInput.setText(currentHomepage);
        }

        // The radio listener only shows or hides the text field. Nothing is saved until the
        // positive button is pressed.
        group.setEnabled(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                switch (checkId) {
                    case com.braranor.browser.oemtn.R.id.set_default_homepage:
                        homepageInput.setVisibility(View.GONE);
                        break;
                    case com.braranor.browser.oemtn.R.id.set_custom_homepage:
                        homepageInput.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        new MaterialDialog.Builder(this)
                .title(R.string.setting_set_homepage)
                .customView(v, false)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // onAny fires for both buttons. Only POSITIVE saves, so cancelling leaves
                        // the homepage unchanged.
                        if (which == DialogAction.POSITIVE) {
                            switch (group.getCheckedRadioButtonId()) {
                                case com.braranor.browser.oemtn.R.id.set_custom_homepage:
                                    String url = homepageInput.getText().toString();
                                    url = TextUtils.isEmpty(url) ? "ume://newtab/" : url;
                                    mSettings.setHomepageUrl(url);
                                    break;
                                case com.braranor.browser.oemtn.R.id.set_default_homepage:
                                    mSettings.setHomepageUrl("ume://newtab/");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Restore order matters. The model is reset first so the switches re-read the reset values.
     * Next the stored default engine name and homepage are written back, then restoreEngine
     * refreshes the detail lines that depend on them. Incognito is turned off last, a code-307 bus
     * event is posted, and the Snackbar confirms.
     */
    private void showRestoreSettingsDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.setting_restore_to_default_title)
                .content(R.string.setting_restore_to_default_message)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            mSettings.resetToDefaults();
                            // Needs resetToDefaults to have run already, because it copies the
                            // model's current values onto the switches.
                            resetDefaultSettings();

                            // 恢复搜索引擎
                            String defaultEngineName = CacheUtils.getString(mContext,
                                    "original_restore_default_search_engine", null);
                            SearchEngineBean defaultSearchEngine = mHomeDataManager.getDefaultSearchEngine();
                            if ((defaultSearchEngine != null) && (!defaultSearchEngine.isSupportSearchMutiSelect())) {
                                mSearchDataManager.setDefaultSearchEngineName(defaultEngineName);
                            } else {
                                mSearchDataManager.setDefaultSearchEngineName(null);
                            }

                            // 恢复主页
                            String homePageUrl = CacheUtils.getString(mContext,
                                    "original_default_homepage_url", null);
                            // A null or empty stored URL leaves the default homepage as
                            // resetToDefaults left it.
                            if (!TextUtils.isEmpty(homePageUrl)) {
                                mSettings.setDefaultHomepageUrl(homePageUrl);
                            }

                            // 恢复引擎
                            restoreEngine();

                            // 无痕模式
                            PopMenuPrefs.setBoolean(mContext, "pop_menu_incognito", false);
                            // Incognito is cleared in two places, the pop-menu preference and the
                            // core settings, so both agree that it is off.
                            BrowserCore.getInstance().getSettings().setIncognito(false);
                            AppBus.getInstance().post(new BusEvent(307));

                            Snackbar.make(mRestoreSettings, R.string.setting_restore_default_toast,
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Refreshes the font, user agent and engine detail lines from the reset values.
     * setDefaultEngine works on mSettingEngineList as initBrowserEngines left it, so after the
     * single-engine branch that list is still empty.
     */
    private void restoreEngine() {
        mBrowserFontDetail.setText(getFontSizeString());
        mBrowserIdentifierDetail.setText(getUserAgentString());
        setDefaultEngine();
        mSettings.setFontSize(mSettings.getFontSize()); // 重置字体大小
    }

    /**
     * Most switches use setCheckedImmediately. The lock-screen and quick-search switches are set
     * to false here, but this method writes neither CacheUtils key itself.
     */
    private void resetDefaultSettings() {
        mStartUrlSwitch.setCheckedImmediately(mSettings.isShowStartupUrl());
        mEnableJavaScriptSwitch.setCheckedImmediately(mSettings.isJavascriptEnabled());
        mSaveFormSwitch.setCheckedImmediately(mSettings.isSaveFormData());
        mAcceptCookieSwitch.setCheckedImmediately(mSettings.isAcceptCookies());
        mSavePasswordSwitch.setCheckedImmediately(mSettings.isSavePasswords());
        mClearHistorySwitch.setCheckedImmediately(mSettings.isClearHistoryOnExit());
        mLoadImageSwitch.setCheckedImmediately(
                mSettings.getBlockImageMode() == ISettingsModel.BlockImageMode.Default);
        mLockScreenSwitch.setCheckedImmediately(false);
        mQuickSearchSwitch.setCheckedImmediately(false);

        boolean visible = mSettings.isVideoDownloadVisible();
        mVideoDownloadView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Unlike the other switches, this uses setChecked. When the value changes, it fires the
        // download listener, which saves the same value and updates the notification switch.
        mVideoDownloadSwitch.setChecked(mSettings.isVideoDownloadEnabled());
        // Sets the enabled state directly as well, because the listener does not fire when the
        // download value did not change.
        mVideoNotificationSwitch.setEnabled(mSettings.isVideoDownloadEnabled());
        mVideoNotificationSwitch.setChecked(mSettings.isVideoNotificationEnabled());
    }

    /**
     * Flips the switch, then maps its new state to a mode: checked gives Default and unchecked
     * gives BlockImage. The switch's listener has usually stored that same mode already.
     */
    private void setLoadImage() {
        mLoadImageSwitch.setChecked(!mLoadImageSwitch.isChecked());
        mSettings.setBlockImageMode(mLoadImageSwitch.isChecked() ? ISettingsModel.BlockImageMode
                .Default : ISettingsModel.BlockImageMode.BlockImage);
    }

    /**
     * No dialog is shown when the name list is empty, which is the case after the single-engine
     * branch or when the manager returned no engines. A selection saves the name, updates the
     * detail line and stores the index so the next dialog preselects it.
     */
    private void showSearchEngineDialog() {
        if (mSearchEngineNameList != null && !mSearchEngineNameList.isEmpty()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.setting_default_search_engine)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.bookmark_bottom_done)
                    .items(mSearchEngineNameList)
                    .itemsCallbackSingleChoice(mDefaultEnginePosition, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            String name = mSearchEngineNameList.get(which);
                            // 保存当前选择的搜索引擎名称，以便下次加载时使用。
                            mSearchDataManager.setDefaultSearchEngineName(name);
                            mBrowserEngineDetail.setText(name);
                            mDefaultEnginePosition = which;
                            return true;
                        }
                    })
                    .show();
        }
    }

    /**
     * The stored font size index is used as-is as the preselected item, and the chosen index is
     * written back. So the font size stays a position in webpage_text_size_strings.
     */
    private void showFontSizeDialog() {
        final String[] fontsizes = mContext.getResources().getStringArray(com.braranor.browser.oemtn.R.array.webpage_text_size_strings);
        new MaterialDialog.Builder(this)
                .title(R.string.setting_font_size)
                .negativeText(R.string.cancel)
                .positiveText(R.string.bookmark_bottom_done)
                .items(fontsizes)
                .itemsCallbackSingleChoice(mSettings.getFontSize(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        mBrowserFontDetail.setText(fontsizes[which]);
                        mSettings.setFontSize(which);
                        return true;
                    }
                })
                .show();
    }

    /**
     * An out-of-range stored index preselects the first entry. For example, a stored 7 with three
     * entries preselects 0, while getUserAgentString meanwhile shows the fallback string.
     */
    private void showUADialog() {
        final String[] uas = mContext.getResources().getStringArray(com.braranor.browser.oemtn.R.array.ua_selection_strings);
        int ua = mSettings.getUserAgentIndex();
        final int defaultUA = (ua < 0 || ua >= uas.length) ? 0 : ua;
        new MaterialDialog.Builder(this)
                .negativeText(R.string.cancel)
                .items(uas)
                .title(R.string.setting_user_agent)
                .positiveText(R.string.bookmark_bottom_done)
                .itemsCallbackSingleChoice(defaultUA, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        mBrowserIdentifierDetail.setText(uas[which]);
                        mSettings.setUserAgentIndex(which);
                        return true;
                    }
                })
                .show();
    }

    /**
     * Six items are offered, indexed 0 to 5, with the first three preselected. The callback runs
     * each selected index's action in the order the array gives. If the defaults are kept,
     * history, search history and cache are cleared.
     */
    private void showClearUserDataDialog() {
        final BrowserDataCleaner cleaner = BrowserCore.getInstance().getDataCleaner();
        String[] userDataItems = {mContext.getString(R.string.setting_clear_history),
                mContext.getString(R.string.search_history),
                mContext.getString(R.string.setting_clear_cache),
                mContext.getString(R.string.setting_clear_location),
                mContext.getString(R.string.setting_clear_pwd),
                mContext.getString(R.string.setting_clear_cookie)};
        Integer[] defaultItems = {0, 1, 2};
        new MaterialDialog.Builder(this)
                .title(R.string.setting_clear_user_data)
                .items(userDataItems)
                .positiveText(R.string.clear)
                .negativeText(R.string.cancel)
                .itemsCallbackMultiChoice(defaultItems, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        for (int i = 0; i < which.length; i++) {
                            if (which[i] == 0) {
                                cleaner.clearHistory();
                            } else if (which[i] == 1) {
                                // Search history is deleted through the data base center rather
                                // than the browser's data cleaner.
                                SDataBaseCenter.getInstance().getSearchHistoryManager().deleteAll();
                            } else if (which[i] == 2) {
                                cleaner.clearCache();
                            } else if (which[i] == 3) {
                                // Clearing locations clears the cleaner's location data and the
                                // geolocation records in the browser database. On Android N and
                                // newer, the cache is cleared as well.
                                cleaner.clearLocation();
                                BrowserDBService.getInstance().clearGeolocation();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    cleaner.clearCache();
                                }
                            } else if (which[i] == 4) {
                                // Clearing passwords also clears form data, and then resets the
                                // current tab if one exists.
                                cleaner.clearPasswords();
                                cleaner.clearFormData();
                                // No tab model before the browser screen ran (this screen restored first).
                                TabModelSelector tabs = BrowserCore.getInstance().getTabManager();
                                Tab currentTab = tabs != null ? tabs.getCurrentTab() : null;
                                if (null != currentTab) {
                                    currentTab.reset();
                                }
                            } else if (which[i] == 5) {
                                // Cookies are cleared through the core cookie manager rather than
                                // the data cleaner.
                                BrowserCore.getInstance().getCookieManager().clearCookies();
                            }
                        }
                        return true;
                    }
                })
                .show();
    }

    /**
     * Otto calls this for every posted BusEvent while the activity is registered. Code 305
     * finishes the activity and every other code is ignored.
     */
    @Subscribe
    public void appExit(BusEvent event) {
        switch (event.getCode()) {
            case 305: {
                finish();
            }
            break;
            default: {
            }
        }
    }
}
