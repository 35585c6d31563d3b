/*
 * Hosts the browser's main screen: it builds the tab display, toolbar, bottom bar, home panel, pop
 * menu, tab overview and fullscreen controls around the shared mTabModelSelector and connects them
 * through listeners. onCreate creates these pieces in a fixed order, because later ones take
 * earlier ones as constructor arguments. It then posts staggered delayed checks and passes the
 * launch intent to IntentHandler. Event-bus subscribers turn numeric event codes into searches,
 * status bar theming, lock-screen, bookmark and game-domain updates, and screen captures. The
 * isHomePage and IsScrollTop flags feed every status bar styling method, and mNormalExit, which
 * only exitApp sets, decides in onDestroy whether saved tab state is cleared.
 */
package com.braranor.sumebrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.githang.statusbar.StatusBarCompat;
import com.squareup.otto.Subscribe;
import com.braranor.bookmarks.BookmarkManager;
import com.braranor.browser.oemtn.R;
import com.braranor.browser.scrawl.ScreenCapture;
import com.braranor.browser.scrawl.ScreenshotUtils;
import com.braranor.browser.scrawl.CaptureBitmapHolder;
import com.braranor.browser.scrawl.ScrawlShareDialog;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.bus.CaptureEventData;
import com.braranor.commontools.identity.Identity;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.systembartint.StatusBarUtils;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.commontools.utils.KeyboardUtils;
import com.braranor.commontools.utils.PhoneInfo;
import com.braranor.commontools.utils.PkgUtils;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.download.notify.DownloadReceiver;
import com.braranor.homeview.HomeView;
import com.braranor.sdata.ConfigHelper;
import com.braranor.sdata.configcenter.DataConfCenter;
import com.braranor.sdata.configcenter.OperatorChangeObserver;
import com.braranor.sdata.model.OperatorConfigBean;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.db.GameDomain;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.SearchUrlParams;
import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;
import com.braranor.sumebrowser.core.impl.sniffer.model.SnifferInfo;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelObserver;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelUtils;
import com.braranor.sumebrowser.cover.CoverUtils;
import com.braranor.sumebrowser.screen.ScreenLockService;
import com.braranor.sumebrowser.ui.appmenu.AppMenuDelegate;
import com.braranor.sumebrowser.ui.appmenu.AppMenuHandler;
import com.braranor.sumebrowser.ui.bottombar.Bottombar;
import com.braranor.sumebrowser.ui.bottombar.popmenu.PopMenuController;
import com.braranor.sumebrowser.ui.compositor.CompositorViewHolder;
import com.braranor.sumebrowser.ui.defaultbrowser.DefaultBrowserManager;
import com.braranor.sumebrowser.ui.findinpage.FindToolbarManager;
import com.braranor.sumebrowser.ui.fullscreen.DragImageButton;
import com.braranor.sumebrowser.ui.fullscreen.FullscreenManager;
import com.braranor.sumebrowser.ui.multiwindow.DeckViewManager;
import com.braranor.sumebrowser.ui.restoretabs.RestoreTabsManager;
import com.braranor.sumebrowser.ui.sniffer.SnifferManager;
import com.braranor.sumebrowser.ui.toolbar.Toolbar;
import com.braranor.sumebrowser.ui.toolbar.ToolbarManager;
import com.braranor.sumebrowser.ui.toolbar.ToolbarObserver;
import com.braranor.sumebrowser.ui.widget.GDPRManager;
import com.braranor.sumebrowser.ui.widget.ToastUtils;
import com.braranor.sumebrowser.ui.widget.VideoGuideManager;
import com.braranor.sumebrowser.update.UpdateChecker;
import com.braranor.sview.notification.QSearchNotification;

import java.util.ArrayList;
import java.util.Arrays;

public class BrowserActivity extends BaseBrowserActivity {

    /**
     * The activity's content root (android.R.id.content). It hosts the floating fullscreen button,
     * and its size sets the tab overview's dimensions.
     */
    private FrameLayout mRootLayout;

    private CompositorViewHolder mCompositorViewHolder;

    private FullscreenManager mFullscreenManager;

    private Bottombar mBottomBar;
    private PopMenuController mPopMenuManager;
    private Toolbar mToolBar;
    /**
     * The toolbar container that FullscreenManager receives as the top controls it shows and
     * hides.
     */
    private View mControlContainer;

    /**
     * Created in initNativePage after the toolbar and compositor. Callbacks that other components
     * fire still null-check it before use.
     */
    private HomeView mHomeViewManager;
    private AppMenuHandler mAppMenuHandler;
    private ToolbarManager mToolbarManager;
    private FindToolbarManager mFindToolbarManager;
    /**
     * Created in initToolbar and passed to PopMenuController. It must therefore exist before
     * initPopMenuManager runs.
     */
    private DeckViewManager mDeckViewManager;
    private DragImageButton mFullScreenButton;
    private SnifferManager mSnifferManager;
    private RestoreTabsManager mRestoreTabsManager;
    private OperatorChangeObserver mOperatorChangeObserver;
	protected ISettingsModel mSettings;
    private GDPRManager mGDPRManager;
    private VideoGuideManager mVideoGuideManager;

    /**
     * Kept in a field so releaseKeyboardEvent can remove the same listener instance that
     * initKeyboardEvent added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * The minimum height gap, in pixels (150dp converted), between the root view and the
     * compositor that is treated as an open soft keyboard.
     */
    private int mDiffKeyboardHeight;

    /**
     * Set true when the home panel reports state 1 and false on state 2. Every status bar theme
     * call and the home search style read it.
     */
    private boolean IsScrollTop;
	/**
	 * Updated only when onTabSelected sees a change, so loadStyle runs once per home/web
	 * transition. The pop menu's status bar colours depend on it.
	 */
	private boolean isHomePage; // is current tab homepage
    private Identity mIdentity;
    private UpdateChecker mUpdateChecker;
    /**
     * Set only by exitApp. onDestroy clears the saved tab state only when this is true, so other
     * kinds of destruction keep the state saved in onPause for later restore.
     */
    private boolean mNormalExit = false;
    private NetworkChangedReceiver networkChangedReceiver;
    private NotificationListener mNotificationListener;

    /**
     * The init calls must keep this order. The compositor needs the views from initViews. The pop
     * menu needs the DeckViewManager that initToolbar creates. The fullscreen manager calls into
     * mToolbarManager. The sniffer needs mToolBar. The notification listener must exist before
     * IntentHandler receives it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long time = System.currentTimeMillis();
        UmeLogger.i("BrowserActivity start onCreate");
        mSettings = BrowserCore.getInstance().getSettings();
        mIdentity = Identity.getInstance();
        // Identity must be initialised before CoverUtils and initOperData, which both read the
        // operator value from it.
        mIdentity.init(mContext, null);
        CoverUtils.init(mContext,mIdentity.getOper());
        initViews();
        initOperData(mIdentity.getOper());
        initCompositorViewHolder();
        initToolbar();
		initNativePage();
        initBottombar();
        initPopMenuManager();
        initFullscreenManager();
        initKeyboardEvent();
        // Adds the first tab from the configured start URL. initStartupPage then posts a load into
        // whatever tab is current.
        initializeState();
        // Registration happens after the tab exists, because bus handlers such as the search and
        // toolbar updates act on the current tab.
        AppBus.getInstance().register(this);
        initStartupPage();
        initUpdateVersion();
        initDefaultBrowser();
        initNetworkChangedReceiver();
        initGDPRView();
        initSnifferManager();
        initVideoGuideView();
        registerLockScreenService();
        initNotificationListener();
        // Handles the launch intent last, once tabs, home view and the notification listener are
        // all in place.
        IntentHandler.handleIntent(this, mTabModelSelector, getIntent(),mNotificationListener);

        // Logs how long onCreate took, measured from the timestamp taken just after
        // super.onCreate.
        UmeLogger.i("BrowserActivity onCreate time=%d version=%s", System.currentTimeMillis() - time, PkgUtils.getVersionName(mContext));
    }

    /**
     * Reads the "setting_quick_search" preference (default false) and asks QSearchNotification to
     * show the notification according to that flag. The listener is created first so later intents
     * can open the home search input through it.
     */
    private void initNotificationListener(){
        mNotificationListener = new NotificationListener();
        boolean isEnabled = CacheUtils.getBoolean(mContext, "setting_quick_search", false);
        QSearchNotification.getInstance(mContext).showNotification(isEnabled, true);
    }

    /**
     * The preference is read when the method is called, but it is checked inside the runnable 1500
     * ms later. The guide appears only when "video_guide_is_show" is false. Nothing here sets that
     * flag.
     */
    private void initVideoGuideView() {
        final boolean isShow = CacheUtils.getBoolean(mContext, "video_guide_is_show",false);
        HandlerUtils.postOnMainThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (!isShow){
                    mVideoGuideManager = new VideoGuideManager(BrowserActivity.this);
                    mVideoGuideManager.show();
                }
            }
        },1500);
    }

    /**
     * Runs 1000 ms after startup with a new DefaultBrowserManager each time. GDPR (500 ms), this
     * check, the video guide (1500 ms) and the update check (2000 ms) are spaced apart in time.
     */
    private void initDefaultBrowser() {
        HandlerUtils.postOnMainThreadDelay(new Runnable() {
            @Override
            public void run() {
                DefaultBrowserManager defaultBrowserManager = new DefaultBrowserManager(BrowserActivity.this);
                defaultBrowserManager.checkDefaultBrowser();
            }
        }, 1000);
    }

    /**
     * Starts ScreenLockService only when the "lock_screen_setting" preference is true. A failure
     * to start the service is printed and otherwise ignored. Bus event 513 calls this again after
     * it updates the lock-screen setting.
     */
    private void registerLockScreenService() {
        if (CacheUtils.getBoolean(mContext,"lock_screen_setting",false)){
            try {
                Intent intent = new Intent(mContext, ScreenLockService.class);
                startService(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void initGDPRView() {

        HandlerUtils.postOnMainThreadDelay(new Runnable() {
            @Override
            public void run() {
                showGDPRView();
            }
        },500);
    }

    /**
     * Shows the consent view only if the user has not agreed yet, the device reports a non-empty
     * country, and that country is in ConfigHelper.EUCountry.
     */
    private void showGDPRView() {
        final boolean isAgreeGDPRRule = CacheUtils.getBoolean(mContext,"isAgreeGDPRRule",false);
        final String country = PhoneInfo.getInstance(mContext).getCountry(mContext);
        // The check is a substring search in the array's printed form. For example, a country of
        // "de" becomes "DE" and is searched for in a string such as "[AT, DE, FR]", which contains
        // it, so isEuCountry is true.
        boolean isEuCountry = TextUtils.isEmpty(country) ? false :
                                Arrays.toString(ConfigHelper.EUCountry).contains(country.toUpperCase());
        if (!isAgreeGDPRRule && !TextUtils.isEmpty(country) && isEuCountry){
            mGDPRManager = new GDPRManager(this);
            mGDPRManager.show();
        }
    }

    /**
     * Builds the pop menu over the R.id.popupmenu layout. Its callbacks refresh, open
     * find-in-page, toggle image blocking, exit, and restyle the status bar while the menu is
     * shown.
     */
    private void initPopMenuManager() {
        RelativeLayout popupMenu = (RelativeLayout) findViewById(R.id.popupmenu);

        mPopMenuManager = new PopMenuController(this, mTabModelSelector, popupMenu,mDeckViewManager, new PopMenuController.PopMenuListener() {
            @Override
            public void onRefresh() {
                Tab tab = mTabModelSelector.getCurrentTab();
                if (tab != null) {
                    // On the home page a refresh reloads the home view's tabs instead of the
                    // WebView. Web pages call tab.reload().
                    if (tab.isHomePage()) {
                        if (mHomeViewManager != null) {
                            mHomeViewManager.refreshTabs();
                        }
                    } else {
                        tab.reload();
                    }
                }
            }

            @Override
            public void onFindInPage() {
                if (mFindToolbarManager != null) {
                    AnalyticsProxy.logMenuEvent(mContext, "menu_find_toolbar_click");
                    mFindToolbarManager.showToolbar();
                }
            }

            @Override
            public void onToggleNoPicture() {
                AnalyticsProxy.logMenuEvent(mContext, "menu_no_picture_click");
                // Flips between BlockImage and Default. For example, if the mode is BlockImage,
                // is_no_pic is true, so the mode becomes Default and the toast shows the "picture
                // on" string.
                boolean is_no_pic = mSettings.getBlockImageMode() == ISettingsModel.BlockImageMode.BlockImage;
                mSettings.setBlockImageMode(is_no_pic ? ISettingsModel.BlockImageMode.Default : ISettingsModel.BlockImageMode.BlockImage);

                String toast_msg = getString(is_no_pic ? com.braranor.sdata.R.string.menu_picture_on
                        : com.braranor.sdata.R.string.menu_picture_off);
                ToastUtils.show(mContext, toast_msg);
            }

            @Override
            public void onExit() {
                exitApp();
            }

            @Override
            public void onMenuShow() {
                // Switches the status bar to the menu colours chosen by menuToStatusBarStyle.
                // onMenuDismiss restores the normal theme from isHomePage and IsScrollTop.
                menuToStatusBarStyle();
            }

            @Override
            public void onMenuDismiss() {
                setStatusBarTheme(isHomePage, 0);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_browser;
    }

    /**
     * The saved tab state is cleared first, and only after an explicit exit. The network receiver
     * is unregistered only if it was registered, and the bus registration from onCreate is undone
     * last.
     */
    @Override
    protected void onDestroy() {
        releaseClearState();
        super.onDestroy();
        releaseToolbar();
        releaseBottombar();
        releaseNativePage();
        releaseKeyboardEvent();
        releaseCompositorViewHolder();
        releaseUpdateVersion();
        releaseOperData();
        releaseGDPRView();
        releaseRestoreTabs();
        releaseSnifferManager();
        releaseVideoGuideManager();
        if (networkChangedReceiver != null) {
            unregisterReceiver(networkChangedReceiver);
        }
        AppBus.getInstance().unregister(this);

        UmeLogger.i("BrowserActivity onDestroy");
    }

    private void releaseVideoGuideManager() {
        if (mVideoGuideManager != null) {
            mVideoGuideManager.release();
        }
    }

    /**
     * Clears the state that onPause saved, but only when mNormalExit was set by exitApp. Any other
     * destruction keeps it for restoration.
     */
    private void releaseClearState() {
        if (mTabModelSelector != null && mNormalExit){
            mTabModelSelector.clearState();
        }
    }

    private void releaseRestoreTabs() {
        if (mRestoreTabsManager != null){
            mRestoreTabsManager.release();
        }
    }

    private void releaseGDPRView() {
        if (mGDPRManager != null){
            mGDPRManager.release();
        }
    }

    /**
     * Saves tab state on every pause so it survives process death. A pause also stops rendering
     * and media in the current tab, and onResume restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mTabModelSelector.saveState();
        // A pause also dismisses an open pop menu.
        if (mPopMenuManager != null && mPopMenuManager.isShowing()) {
            mPopMenuManager.dismiss();
        }
        Tab tab = mTabModelSelector.getCurrentTab();
        if (tab != null) {
            tab.pauseRendering();
            tab.pauseMedia();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        UmeLogger.i("BrowserActivity onLowMemory");
    }

    /**
     * setIntent makes onResume and later getIntent calls see this intent's extras. An open home
     * search is closed unless the intent's "identity" extra is "notification_search", because that
     * path opens the search itself through mNotificationListener.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        IntentHandler.handleIntent(mContext, mTabModelSelector, intent,mNotificationListener);
        if (mHomeViewManager != null && mHomeViewManager.isSearchShown() && !"notification_search".equals(intent.getStringExtra("identity"))){
            mHomeViewManager.hideSearchInput(true);
        }
    }

    /**
     * Resumes the current tab. If the intent carries "lock_screen_home", the home page is opened
     * with search mode off and tabs locked, and a collapsed home panel is expanded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Tab tab = mTabModelSelector.getCurrentTab();
        if (tab != null) {
            tab.resumeRendering();
            tab.resumeMedia();
        }
        if (getIntent() != null){
            boolean isLockScreenHome = getIntent().getBooleanExtra("lock_screen_home",false);
            if (isLockScreenHome && tab != null && mHomeViewManager != null){
                mHomeViewManager.setSearchModeActive(false);
                mHomeViewManager.setTabsLocked(true);
                tab.openHomePage();
            }
            if (isLockScreenHome && tab != null && mHomeViewManager != null && tab.isHomePage() && mHomeViewManager.isPanelCollapsed()){
                mHomeViewManager.expandPanel();
            }
            // Resets the flag on the stored intent so later resumes do not reopen the home page.
            getIntent().putExtra("lock_screen_home",false);
        }
    }

    /**
     * Reacts only to the storage request code. If any permission was denied, a dialog is shown
     * naming the first requested permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsChecker.PERMISSION_REQUEST_CODE_STORAGE && !PermissionsChecker.hasAllPermissionsGranted(grantResults)) {
            PermissionsChecker.showLackStoragePermissionDialog(this, requestCode, permissions[0]);
        }
    }

    /**
     * Passes the new configuration to the home view and re-lays out the fullscreen button before
     * the default handling runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mHomeViewManager != null) {
            mHomeViewManager.onConfigurationChanged(newConfig);
        }
        if (mFullScreenButton != null) {
            mFullScreenButton.updateLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up the views that the later init methods pass to each other. The toolbar id comes from
     * the sview resource package, not this module's R.
     */
    private void initViews() {
        mRootLayout = (FrameLayout) findViewById(android.R.id.content);
        mCompositorViewHolder = (CompositorViewHolder) findViewById(R.id.compositor_view_holder);
        mControlContainer = findViewById(R.id.toolbar_container);
        mToolBar = (Toolbar) findViewById(com.braranor.sview.R.id.toolbar);
        mBottomBar = (Bottombar) findViewById(R.id.bottombar);
    }



    /**
     * Checks for updates after 2000 ms. The listener shows or hides the toolbar's update badge
     * depending on the result.
     */
    private void initUpdateVersion() {
        HandlerUtils.postOnMainThreadDelay(new Runnable() {
            @Override
            public void run() {
                mUpdateChecker = new UpdateChecker(BrowserActivity.this);
                mUpdateChecker.setListener(new UpdateToolbarListener());
                mUpdateChecker.checkUpdate(true);
            }
        },2000);

    }

    /**
     * Detaches the listener so a check that completes later no longer touches the toolbar.
     */
    private void releaseUpdateVersion() {
        if (mUpdateChecker != null){
            mUpdateChecker.clearListener();
        }
    }

    /**
     * Picks the start page and logs it. A custom home page is loaded only for an ACTION_MAIN
     * launch with the home page setting enabled and a valid URL. All other cases count as the
     * native page.
     */
    private void initStartupPage() {
        String action = getIntent().getAction();
        String startPageName, pageUrl;
        // pageUrl is assigned inside the condition, and only if the first two tests pass. When the
        // condition fails, the else branch always sets pageUrl, so it is defined for the logging
        // below.
        if (mSettings.isHomePageEnabled() && Intent.ACTION_MAIN.equals(action) &&
                URLUtils.isValidUrl(pageUrl = mSettings.getHomePage())) {

            startPageName = "homepage_website";

            final String url = pageUrl;
            // The load is posted 50 ms later, after initializeState has added the tab, and then
            // runs in whatever tab is current at that moment.
            HandlerUtils.postOnMainThreadDelay(new Runnable() {
                @Override
                public void run() {
                    Tab tab = mTabModelSelector.getCurrentTab();
                    if (tab != null) {
                        tab.loadUrl(url);
                        StartupPageHelper.applyStartUrl(tab, url);
                    }
                }
            }, 50);

        } else {
            startPageName = "homepage_native";
            pageUrl = NativePageUtils.NATIVE_URL;
        }

        if (Intent.ACTION_MAIN.equals(action)) {
            AnalyticsProxy.logHomepageStartUpEvent(mContext, startPageName, pageUrl);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            String loadUrl = getIntent().getDataString();
            // A VIEW intent logs its data URI. A null URI becomes the string "null" through the
            // concatenation.
            AnalyticsProxy.logHomepageStartUpEvent(mContext, "homepage_third_app", loadUrl + "");
        }
    }

    /**
     * Gives the compositor the selector, both bars and their height resources so it can place web
     * content between them.
     */
    private void initCompositorViewHolder() {
        mCompositorViewHolder.initialize(this, mTabModelSelector, mToolBar, mBottomBar,
                R.dimen.toolbar_height, com.braranor.sdata.R.dimen.bottombar_height);
    }

    private void releaseCompositorViewHolder() {
        if (mCompositorViewHolder != null){
            mCompositorViewHolder.destroy();
            mCompositorViewHolder = null;
        }
    }

    /**
     * Sets up the toolbar, the app menu, find-in-page and the tab overview. The overview callbacks
     * re-theme the status bar for the current tab when the overview exits or changes.
     */
    private void initToolbar() {

        View.OnClickListener tabSwitcherListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOverview();
            }
        };

        View.OnClickListener searchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search input is seeded with the current tab's URL, or an empty string when
                // there is no tab.
                String url = "";
                Tab tab = mTabModelSelector.getCurrentTab();
                if (tab != null) {
                    url = tab.getUrl();
                }

                AnalyticsProxy.logButtonClickEvent(mContext, "search bar", "top bar");
                if (mHomeViewManager != null) {
                    mHomeViewManager.showSearchInput(url, 1);
                }
            }
        };

        mAppMenuHandler = new AppMenuHandler(this, new AppMenuDelegate(BrowserActivity.this),
                R.menu.main_menu);
        mToolbarManager = new ToolbarManager(this, mToolBar, mBottomBar,
                mAppMenuHandler, mTabModelSelector, tabSwitcherListener, searchClickListener,
                new ToolbarObserver(mContext, mRootLayout) {
                    @Override
                    public void onTabSelected(Tab tab) {
                        super.onTabSelected(tab);
                        if (tab != null) {
                            // Restyles only when the selected tab changes between home and web
                            // page. This keeps isHomePage in step with the current tab.
                            if (isHomePage != tab.isHomePage()) {
                                isHomePage = tab.isHomePage();
                                loadStyle(tab.isHomePage(), 0);
                            }
                            if (tab.isHomePage() && mHomeViewManager != null && !mHomeViewManager.isAdShown()) {
                                mHomeViewManager.hideAd();
                            }
                        }

                    }
                });
        mFindToolbarManager = new FindToolbarManager(this, mTabModelSelector, null);
        mDeckViewManager = new DeckViewManager(this, mTabModelSelector);
        mDeckViewManager.setOnOverviewExitListener(new DeckViewManager.OnOverviewExitListener() {
            @Override
            public void onOverviewExit() {
                // On leaving the overview, a collapsed home panel is expanded again, and the
                // status bar follows the now-current tab.
                if (mHomeViewManager != null && mHomeViewManager.isPanelCollapsed()) {
                    mHomeViewManager.expandPanel();
                }
				Tab tab = mTabModelSelector.getCurrentTab();
				if (tab != null) {
					deckViewToBarStyle(tab.isHomePage(), 0);
				}
            }
        });
        mDeckViewManager.setOnOverviewChangedListener(new DeckViewManager.OnOverviewChangedListener() {
			@Override
			public void onOverviewChanged() {
				Tab tab = mTabModelSelector.getCurrentTab();
				if (tab != null) {
					deckViewToBarStyle(tab.isHomePage(), 0);
				}
			}
		});
    }

    private void releaseToolbar() {
        if (mToolbarManager != null){
            mToolbarManager.destroy();
            mToolbarManager = null;
        }
    }

    /**
     * Connects bottom bar actions to the home view, overview and pop menu. A one-shot layout
     * listener then decides whether to offer restoring tabs from the previous session.
     */
    private void initBottombar() {
        mBottomBar.setup(mTabModelSelector, new Bottombar.BottombarListener() {
            @Override
            public void onGoHome() {
                if (mHomeViewManager != null) {
                    // Going home turns off search mode and locks the home view's tabs. Every
                    // branch checks for a missing home view first.
                    mHomeViewManager.setSearchModeActive(false);
                    mHomeViewManager.setTabsLocked(true);
                }

            }

            @Override
            public boolean isHomePanelCollapsed() {
                return mHomeViewManager != null && mHomeViewManager.isPanelCollapsed();
            }

            @Override
            public void onUpdateHomeMode() {
                if (mHomeViewManager != null) {
                    // Home mode mirrors the panel state. A collapsed panel also puts the bar into
                    // its "top" state.
                    mBottomBar.setHomeMode(mHomeViewManager.isPanelCollapsed());

                    if (mHomeViewManager.isPanelCollapsed()) {
                        mBottomBar.setTop(true);
                    }
                }
            }

            @Override
            public void onExpandHomePanel() {
                Tab tab = mTabModelSelector.getCurrentTab();
                if (tab != null && mHomeViewManager != null
                        && tab.isHomePage() && mHomeViewManager.isPanelCollapsed()) {
                    mHomeViewManager.expandPanel();
                }
            }

            @Override
            public void onTabSwitcherClick() {
                toggleOverview();
            }

            @Override
            public void onMenuClick() {
                // mPopMenuManager is created in onCreate before the bar can be tapped, so there is
                // no null check here.
                mPopMenuManager.toggleMenu();
            }

            @Override
            public void onRefreshClick() {
                if (mHomeViewManager != null) {
                    mHomeViewManager.refreshTabs();
                }
            }

        });
        mBottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first, so the restore check runs on the first layout only.
                mBottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Intent intent = getIntent();
                boolean offerRestoreTabs = true;
                if (intent != null) {
                    String action = intent.getAction();
                    // Intents that open a specific URL (ACTION_VIEW or the browser's open-URL
                    // action) suppress the restore offer.
                    if (Intent.ACTION_VIEW.equals(action) || BrowserUtils.ACTION_OPEN_URL.equals(action)) {
                        offerRestoreTabs = false;
                    }
                }

                // prepareRestore must run before hasRestorableTabs. Choosing restore clears the
                // pending restore list and sets the restore flag on the selector.
                mTabModelSelector.prepareRestore();
                if (mTabModelSelector.hasRestorableTabs() && offerRestoreTabs) {
                    mRestoreTabsManager = new RestoreTabsManager(BrowserActivity.this, mBottomBar);
                    mRestoreTabsManager.setListener(new RestoreTabsManager.RestoreListener() {
                        @Override
                        public void onRestoreClick() {
                            mTabModelSelector.clearRestoreTabs();
                            mTabModelSelector.setRestoreFlag(true);
                        }
                    });
                    mRestoreTabsManager.show();
                }
            }
        });
    }

    private void releaseBottombar() {
    }

    /**
     * Collapses the home panel when a home view exists.
     */
    public void scrollTop() {
        if (mHomeViewManager != null) {
            mHomeViewManager.collapsePanel();
        }
    }

    /**
     * Builds the home view. The optional "home_screen_placement_to_open" extra is passed as a
     * placement id, and a failure while reading the extras leaves it null.
     */
    private void initNativePage() {
        String placementId = null;
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                placementId = extras.getString("home_screen_placement_to_open");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        mHomeViewManager = new HomeView(this,placementId);
        mHomeViewManager.setParentLayout((RelativeLayout) findViewById(R.id.search_container));
        mHomeViewManager.setStateListener(new HomeView.OnPanelStateListener() {
            @Override
            public void onStateChanged(int state) {
                if (mBottomBar != null) {
                    // State 1 sets IsScrollTop, puts the bottom bar on top and logs the event.
                    // State 2 clears both. Home mode is then set for any state, true only for
                    // state 1.
                    if (state == 1) {
                        IsScrollTop = true;
                        if (mBottomBar != null) {
                            mBottomBar.setTop(true);
                        }
                        AnalyticsProxy.logNewsToppingEvent(mContext);
                    } else if (state == 2) {
                        IsScrollTop = false;
                        if (mBottomBar != null) {
                            mBottomBar.setTop(false);
                        }
                    }
                    mBottomBar.setHomeMode(state == 1);
                }
            }
        });

        mTabModelSelector.addObserver(new TabModelObserver() {
            @Override
            public void onTabModelSwitched(TabModel oldModel, TabModel newModel) {
                super.onTabModelSwitched(oldModel, newModel);
                // The native page is enabled as the opposite of the old model's incognito flag. On
                // the next draw of the home root it is set back to the old model's flag, and the
                // draw listener then removes itself.
                final boolean incognito =  oldModel.isIncognito();
                NativePageUtils.setEnabled(!incognito);
                ViewTreeObserver.OnDrawListener onDrawListener = new ViewTreeObserver.OnDrawListener() {
                    @Override
                    public void onDraw() {
                        NativePageUtils.setEnabled(incognito);
                        final ViewTreeObserver.OnDrawListener self = this;
                        //清除本方法
                        HandlerUtils.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mHomeViewManager.getRootView().getViewTreeObserver().removeOnDrawListener(self);
                            }
                        });
                    }
                };
                mHomeViewManager.getRootView().getViewTreeObserver().addOnDrawListener(onDrawListener);
            }
        });
        // Registers the home root as the native page view and titles it with the "new tab" string.
        NativePageUtils.register(mHomeViewManager.getRootView());
        NativePageUtils.setTitle(mContext.getString(com.braranor.sdata.R.string.menu_new_tab));

    }

    /**
     * Clears the native page registration before destroying the home view that it points to.
     */
    private void releaseNativePage() {
        NativePageUtils.clear();
        if (mHomeViewManager != null){
            mHomeViewManager.destroy();
        }
    }

    /**
     * Needs mToolbarManager, created in initToolbar, and gives the same manager to the compositor
     * and the toolbar so both follow one controls state.
     */
    private void initFullscreenManager() {
        mFullscreenManager = new FullscreenManager(this,mTabModelSelector, mControlContainer,
                R.dimen.toolbar_height, mBottomBar,com.braranor.sdata.R.dimen.bottombar_height);
        mCompositorViewHolder.setFullscreenManager(mFullscreenManager);
        mToolbarManager.setFullscreenManager(mFullscreenManager);
    }

    /**
     * Hides the bottom bar while the soft keyboard appears to be open. This is judged from how
     * much smaller the compositor is than the root view, and only for a current tab that is not
     * suspended.
     */
    void initKeyboardEvent() {
        mDiffKeyboardHeight = DensityUtils.dip2px(mContext, 150);
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    Tab currentTab = getCurrentTab();
                    if ((currentTab != null) && !currentTab.isSuspended()) {
                        int heightDiff = mCompositorViewHolder.getRootView().getHeight()
                                - mCompositorViewHolder.getHeight();

                        // For example, at density 3 the threshold is 450 px. A root of 2000 px
                        // with a compositor of 1200 px gives 800 > 450, so the bar is hidden. A
                        // 100 px gap shows it.
                        if (heightDiff > mDiffKeyboardHeight) {
                            mBottomBar.setVisibility(View.GONE);
                        } else {
                            mBottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
        mCompositorViewHolder.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    void releaseKeyboardEvent() {
        mCompositorViewHolder.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Creates the floating fullscreen button once and adds it full-size to the content root. Later
     * calls do nothing.
     */
    public void initFullScreenButton() {
        if (mFullScreenButton == null) {
            mFullScreenButton = new DragImageButton(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRootLayout.addView(mFullScreenButton, layoutParams);

            mFullScreenButton.setOnClickListener(new DragImageButton.OnDragClickListener() {
                @Override
                public void onDragClick() {
                    // The toolbar's visibility decides the direction (the keyboard listener keeps
                    // the bottom bar shown). A hidden toolbar brings all controls back.
                    boolean showStatus = !mToolBar.isShown();
                    if (showStatus) {
                        mToolBar.setVisibility(View.VISIBLE);
                        mBottomBar.setVisibility(View.VISIBLE);
                        mFullscreenManager.showControls();
                        mFullscreenManager.updateControls();
                    } else {
                        mToolBar.setVisibility(View.GONE);
                        mBottomBar.setVisibility(View.GONE);
                        mFullscreenManager.hideControls();
                    }
                }
            });
        }
    }

    /**
     * Entering fullscreen hides both bars and the controls and shows the floating button. Leaving
     * shows the bars, hides the button and shows the controls unless keepControlsHidden is true.
     * Nothing happens before mFullscreenManager exists.
     */
    public void setFullScreen(boolean full, boolean keepControlsHidden) {
        if (mFullscreenManager != null) {
            if (full) {
                mToolBar.setVisibility(View.GONE);
                mBottomBar.setVisibility(View.GONE);
                mFullscreenManager.hideControls();

                if (mFullScreenButton != null) {
                    mFullScreenButton.setVisibility(View.VISIBLE);
                }
            } else {
                mToolBar.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
                if (mFullScreenButton != null) {
                    mFullScreenButton.setVisibility(View.GONE);
                }

                if (keepControlsHidden) {
                    mFullscreenManager.hideControls();
                } else {
                    mFullscreenManager.showControls();
                }
                mFullscreenManager.updateControls();
            }

        }
    }

    /**
     * Adds one regular tab with the start URL from settings, using the menu/overview launch type.
     */
    private void initializeState() {
        String startUrl = BrowserCore.getInstance().getSettings().getStartUrl();
        mTabModelSelector.getTabModel(false).addTab(startUrl,
                TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
    }

    /**
     * Registers OperatorChangeHandler with DataConfCenter for this operator, so operator config
     * changes update the settings and bookmarks.
     */
    private void initOperData(String oper) {
        mOperatorChangeObserver = new OperatorChangeHandler(mContext);
        DataConfCenter.getInstance(mContext).initDataInActivity(oper,mOperatorChangeObserver);
    }

    private void releaseOperData() {
        mOperatorChangeObserver = null;
    }

    /**
     * Opens the overview only when the current model has at least one tab. The overview is sized
     * to the root minus the toolbar height, and the keyboard is hidden.
     */
    public void toggleOverview() {
        if (mTabModelSelector.getCurrentModel().getCount() > 0) {
            mDeckViewManager.show(mRootLayout.getWidth(),
                    mRootLayout.getHeight() - (int) getResources().getDimension(R.dimen.toolbar_height));
            KeyboardUtils.hideKeyboard(getCurrentFocus());
        }
    }

    /**
     * Returns false when the overview manager has not been created yet.
     */
    public boolean isInOverviewMode() {
        return mDeckViewManager != null && mDeckViewManager.isShowing();
    }

    void initSnifferManager(){
        mSnifferManager = new SnifferManager(this,mTabModelSelector,mToolBar.findViewById(R.id.sniffer_video_download));
    }

    void releaseSnifferManager(){
        if (mSnifferManager != null){
            mSnifferManager.release();
        }
    }

    /**
     * Each press handles only the first match in this order: dismiss the pop menu, leave the
     * overview, close the home search, collapse the bottom bar on a collapsed home panel, go back
     * in the page, close the tab, or exit.
     */
    @Override
    public void onBackPressed() {
        if (mPopMenuManager != null && mPopMenuManager.isShowing()) {
            mPopMenuManager.dismiss();
        } else {
            Tab tab = mTabModelSelector.getCurrentTab();
            if (mDeckViewManager != null && mDeckViewManager.isShowing()) {
                mDeckViewManager.setShown(false);
                if (tab != null) {
                    deckViewToBarStyle(tab.isHomePage(), 0);
                }
                mDeckViewManager.hide(null);
            } else {
                if (mHomeViewManager != null) {
                    if (mHomeViewManager.isSearchShown()) {
                        loadStyle(tab == null || tab.isHomePage(), 0);
                        mHomeViewManager.hideSearchInput(false);
                        return;
                    } else if (tab != null &&
                            tab.isHomePage() && mHomeViewManager.isPanelCollapsed()) {
                        mBottomBar.collapse();
                        return;
                    }
                }

                // A missing tab or a released WebView exits at once. A closable tab is closed only
                // if another tab remains in the model. Otherwise the app exits.
                if (tab == null || tab.isWebViewReleased()) {
                    exitApp();
                } else if (tab.canGoBack()) {
                    tab.goBack();
                } else if (tab.isClosable() && mTabModelSelector.getCurrentModel().getCount() > 1) {
                    mTabModelSelector.closeTab(tab);
                } else {
                    exitApp();
                }
            }
        }
    }

    /**
     * Nothing is handled without a current tab, and the result is then false. The new-tab,
     * close-all and incognito branches log an analytics event and act on it, and then still fall
     * through to the superclass, whose return value is used. Only find-in-page returns true
     * directly.
     */
    @Override
    public boolean onMenuOrKeyboardAction(int id, boolean fromMenu) {
        boolean handled = false;
        Tab tab = mTabModelSelector.getCurrentTab();
        if (tab != null) {
            if (id == R.id.new_tab_menu_id) {
                if (mDeckViewManager.isShowing()) {
                    AnalyticsProxy.logButtonClickEvent(mContext, "click new tab", "tabs-menu");
                } else  {
                    if (tab.isHomePage()) {
                        AnalyticsProxy.logButtonClickEvent(mContext, "click new tab", "Homepage");
                    } else {
                        AnalyticsProxy.logButtonClickEvent(mContext, "click new tab", "webpage-menu");
                    }
                }

                if (mDeckViewManager != null) {
                    mDeckViewManager.setNewTab(false, true);
                }
            } else if (id == R.id.close_all_tabs_menu_id) {
                AnalyticsProxy.logButtonClickEvent(mContext, "close_all_tab", "tabs-menu");
                // Closes incognito tabs first, then regular ones, then clears the regular model's
                // list, expands a collapsed home panel and leaves the overview.
                closeAllTabsInTabModel(mTabModelSelector.getModel(true));
                closeAllTabsInTabModel(mTabModelSelector.getModel(false));
                mTabModelSelector.getTabModel(false).clearTabs();
                if (mHomeViewManager != null && mHomeViewManager.isPanelCollapsed()) {
                    mHomeViewManager.expandPanel();
                }
                if (mDeckViewManager.isShowing()) {
                    mDeckViewManager.hide(null);
                }
            } else if (id == R.id.close_all_incognito_tabs_menu_id) {
                AnalyticsProxy.logButtonClickEvent(mContext, "close_all_incognito_tab", "tabs-menu");
                // After the incognito tabs close, an open overview closes if no regular tabs
                // remain and refreshes otherwise. Without an overview, an empty regular model has
                // its tabs cleared.
                closeAllTabsInTabModel(mTabModelSelector.getModel(true));
                TabModel model = mTabModelSelector.getModel(false);
                if (mDeckViewManager.isShowing()) {
                    if (model.getCount() <= 0) {
                        mDeckViewManager.closeOverviewIfEmpty();
                    } else {
                        mDeckViewManager.refreshOverview();
                    }
                } else {
                    if (model.getCount() <= 0) {
                        mTabModelSelector.getTabModel(false).clearTabs();
                    }
                }
            } else if (id == R.id.new_incognito_tab_menu_id) {
                if (mDeckViewManager.isShowing()) {
                    AnalyticsProxy.logButtonClickEvent(mContext, "click new incognito tab", "tabs-menu");
                } else {
                    if (tab.isHomePage()) {
                        AnalyticsProxy.logButtonClickEvent(mContext, "click new incognito tab", "Homepage-menu");
                    } else {
                        AnalyticsProxy.logButtonClickEvent(mContext, "click new incognito tab", "webpage-menu");
                    }
                }
                if (mDeckViewManager != null) {
                    mDeckViewManager.setNewTab(true, true);
                }
            }

            if (id == R.id.find_in_page_id) {
                AnalyticsProxy.logButtonClickEvent(mContext, "click find in page", "webpage-menu");
                mFindToolbarManager.showToolbar();
                handled = true;
            } else {
                handled = super.onMenuOrKeyboardAction(id, fromMenu);
            }
        }
        return handled;
    }

    /**
     * Iterates from the last index down, so closing a tab never shifts the indices still to be
     * visited. A model with three tabs closes indices 2, 1 and 0.
     */
    private void closeAllTabsInTabModel(TabModel model) {
        for (int index = model.getCount() - 1; index >= 0; index--) {
            TabModelUtils.closeTab(model, index);
        }
    }

    /**
     * Optionally wipes history, then marks the exit as normal so onDestroy clears the saved tab
     * state.
     */
    private void exitApp() {
        if (mSettings.isClearHistoryOnExit()) {
            BrowserDBService.getInstance().deleteAllHistory();
        }
        mNormalExit = true;
        finish();
    }

    /**
     * Otto bus subscriber that dispatches on event.getCode(). Night mode is read once and shared
     * by the theming branches.
     */
    @Subscribe
    public void update(BusEvent event) {
        int code = event.getCode();
        boolean isNightMode = BrowserCore.getInstance().getSettings().isNightMode();
        // Code 307 refreshes the toolbar for a web tab and restyles the status bar. A missing tab
        // counts as the home page.
        if (code == 307) {
            Tab tab = mTabModelSelector.getCurrentTab();
            if (mToolBar != null && tab != null && !tab.isHomePage()) {
                mToolBar.updateTab(tab);
            }
            loadStyle(tab == null || tab.isHomePage(), 0);
        } else if (code == 308) {
            // Code 308 carries a Bundle with "page" (is home) and "flag" (delay), both defaulting
            // to false and 0.
            Bundle data = (Bundle) event.getData();
            boolean isHome = data.getBoolean("page", false);
            int delayTime = data.getInt("flag", 0);
            StatusBarUtils.setStatusBarTheme(this, isNightMode, isHome, IsScrollTop, delayTime);
        } else if (code == 309) {
            Integer color = (Integer) event.getData();
            StatusBarUtils.setBarColor(this, color, isNightMode);
        } else if (code == 512) {
            try {
                Tab tab = mTabModelSelector.getCurrentTab();
                if (tab != null) {
                    // Code 512 expects a SearchUrlParams. A wrong payload type throws
                    // ClassCastException and is ignored.
                    SearchUrlParams searchUrlParams = (SearchUrlParams) event.getData();
                    tab.search(searchUrlParams);
                }
            } catch (Exception e) {
                //ignore
            }
        } else if (code == 769){
            try {
                if (mSnifferManager != null){
                    SnifferInfo videoInfo = (SnifferInfo) event.getData();
                    mSnifferManager.showSniffer(videoInfo);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (code == 305){
            finish();
        } else if (code == 513){
            try {
                Object data = event.getData();
                if (data instanceof Boolean){
                    // Code 513 stores the lock-screen setting only when the payload is a Boolean,
                    // and then tries to start the lock-screen service in every case.
                    Boolean lockScreenEnabled = (Boolean) data;
                    mSettings.setLockScreenEnabled(lockScreenEnabled.booleanValue());
                }
            }catch (Exception e){
                
            }
            registerLockScreenService();
        } else if (code == 770){
            try {
                Object data = event.getData();
                if (data instanceof String){
                    String json = (String) data;
                    // Code 770 expects JSON whose "domains" array holds host strings. Each host
                    // becomes a GameDomain stamped with the current time. The database is updated
                    // only after the whole list is built, so a parse or cast error writes nothing.
                    JSONObject jsonObject = JSON.parseObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("domains");

                    int size = jsonArray.size();
                    ArrayList<GameDomain> gameDomainList = new ArrayList<>();
                    for (int i = 0; i < size ; i++) {
                        String host = (String) jsonArray.get(i);
                        GameDomain gameDomain = new GameDomain(null,host,System.currentTimeMillis());
                        gameDomainList.add(gameDomain);
                    }
                    BrowserDBService.getInstance().updateGameDomains(gameDomainList);
                }
            }catch (Exception e){
                
            }
        } else if (code == 771){
            Object data = event.getData();
            if (data instanceof String){
                String json = (String) data;
                // Code 771 imports a bookmark JSON string for the current operator. Other payload
                // types are ignored.
                BookmarkManager.getInstance(mContext).importBookmarks(Identity.getInstance().getOper(),json);
            }
        }
    }

    /**
     * Codes 256 and 257 capture the screen, passing the bottom bar height. Code 258 captures the
     * WebView of a web tab instead. Both paths post code 259 when done, but code 258 does so only
     * when there is a current tab. Code 283 opens the share dialog for a file path.
     */
    @Subscribe
    public void onCaptureScreenEvent(CaptureEventData eventData) {
        int code = eventData.getCode();
        if (code == 256
                || code == 257) {
            ScreenshotUtils.captureScreen(this, mBottomBar.getHeight());
            AppBus.getInstance().post(new CaptureEventData(259,null));
        } else if (code == 258){
            Tab tab = mTabModelSelector.getCurrentTab();
            if (tab != null){
                if (tab.isHomePage()){
                    ScreenshotUtils.captureScreen(this, mBottomBar.getHeight());
                }else {
                    try {
                        // The previous scrawl image is cleared before the capture. An
                        // OutOfMemoryError shows a toast and leaves the cache empty.
                        CaptureBitmapHolder.getInstance().clear();
                        WebView webView = (WebView) tab.getContentView();
                        CaptureBitmapHolder.getInstance().bitmap = ScreenCapture.captureView(mContext,webView);

                    }catch (OutOfMemoryError e){
                        Toast.makeText(mContext,mContext.getText(com.braranor.sdata.R.string.too_large_capture_pic),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                }
                AppBus.getInstance().post(new CaptureEventData(259,null));
            }
        } else if (code == 283){
            ScrawlShareDialog shareDialog = new ScrawlShareDialog(this);
            shareDialog.filePath = (String) eventData.getObject();
            shareDialog.show();
        }
    }

    /**
     * While the overview is showing, the status bar gets a fixed dark colour. Otherwise the theme
     * follows night mode, home page and scroll state. The home view's incognito styling is set
     * from night mode, and the search style is updated only on the home page.
     */
    private void loadStyle(boolean isHome, int delayTime) {
        boolean isNightMode = BrowserCore.getInstance().getSettings().isNightMode();

        if (mDeckViewManager != null && mDeckViewManager.isShowing()) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.braranor.sdata.R.color.dark_121415));
        } else {
            StatusBarUtils.setStatusBarTheme(this, isNightMode, isHome, IsScrollTop, delayTime);
        }

        // Picks the dark head bar image in night mode and the blue one otherwise.
        int headBar = isNightMode ? com.braranor.sview.R.mipmap.top_image_black : com.braranor.sview.R.mipmap.headbar_blue;
        if (mHomeViewManager != null) {
            mHomeViewManager.setIncognito(isNightMode);
            if (isHome) {
                mHomeViewManager.updateSearchStyle(IsScrollTop, headBar);
            }
        }
    }

    /**
     * The same status bar choice as loadStyle, without touching the home view.
     */
    private void deckViewToBarStyle(boolean isHome, int delayTime) {
        boolean isNightMode = BrowserCore.getInstance().getSettings().isNightMode();
        if (mDeckViewManager != null && mDeckViewManager.isShowing()) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.braranor.sdata.R.color.dark_121415));
        } else {
            StatusBarUtils.setStatusBarTheme(this, isNightMode, isHome, IsScrollTop, delayTime);
        }
    }

    private void setStatusBarTheme(boolean isHome, int delayTime) {
        boolean isNightMode = BrowserCore.getInstance().getSettings().isNightMode();
        StatusBarUtils.setStatusBarTheme(this, isNightMode, isHome, IsScrollTop, delayTime);
    }

    /**
     * Chooses the status bar colour while the pop menu is open. A scrolled home page uses
     * white_666666. An unscrolled home page uses the night or day dark colour. Web pages use
     * black_0E0F10 at night and white_666666 by day.
     */
    private void menuToStatusBarStyle() {
        boolean isNightMode = BrowserCore.getInstance().getSettings().isNightMode();
        if (isHomePage) {
            if (IsScrollTop) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.braranor.sdata.R.color.white_666666));
            } else {
                if (isNightMode) {
                    StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.braranor.sdata.R.color.black_0E0F10));
                } else {
                    StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.braranor.sdata.R.color.black_004260));
                }
            }
        } else {
            if (isNightMode) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.braranor.sdata.R.color.black_0E0F10));
            } else {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.braranor.sdata.R.color.white_666666));
            }
        }
    }

    /**
     * Registers the receiver once. A second call sees the non-null field and skips, so onDestroy
     * has exactly one registration to remove.
     */
    private void initNetworkChangedReceiver() {
        if (networkChangedReceiver == null) {
            networkChangedReceiver = new NetworkChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkChangedReceiver, filter);
        }
    }

    /**
     * Registered at runtime for CONNECTIVITY_ACTION. Apps targeting Android 7.0 and later receive
     * that broadcast only through context-registered receivers.
     */
    public class NetworkChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // On Android 7.0 and above, each connectivity change is passed on to
                // DownloadReceiver as a reconnect broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    sendReconnectBroadcast(context);
                }
            }


        }

        private void sendReconnectBroadcast(Context context) {
            Intent intent = new Intent(DownloadReceiver.ACTION_RECONNECT);
            // Setting the class name makes the broadcast explicit, so only DownloadReceiver in
            // this package receives it.
            intent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Passed to IntentHandler so intents can open the home search input, here with a null URL and
     * mode 0.
     */
    public class NotificationListener{
        public void showSearchInput(){
            if (mHomeViewManager != null){
                mHomeViewManager.showSearchInput(null, 0);
            }
        }
    }

    /**
     * Shows the toolbar's update badge when an update exists and hides it otherwise. Both calls
     * skip a missing toolbar.
     */
    public class UpdateToolbarListener implements UpdateChecker.UpdateListener {

        @Override
        public void onUpdateAvailable() {
            if (mToolBar != null){
                mToolBar.showUpdateBadge();
            }
        }

        @Override
        public void onNoUpdate() {
            if (mToolBar != null){
                mToolBar.hideUpdateBadge();
            }
        }
    }

    /**
     * Static, holding only a Context, and applies operator config changes to the global settings,
     * search engine and bookmarks.
     */
    private static class OperatorChangeHandler implements OperatorChangeObserver {

        private final Context context;

        private OperatorChangeHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onHomePageChange(String newValue) {
            // && binds tighter than ||, so a value is accepted if it is a non-empty valid URL, or
            // if it equals the native page URL. An empty string fails both tests and is ignored.
            if (!TextUtils.isEmpty(newValue) && URLUtils.isValidUrl(newValue)
                        || NativePageUtils.NATIVE_URL.equals(newValue)) {
                ISettingsModel settings = BrowserCore.getInstance().getSettings();
                settings.setHomePage(newValue);
                settings.saveHomePage(newValue);
            }
        }

        @Override
        public void onStartUrlChange(String newValue) {
            // Sets the start URL in memory and persists it. initializeState reads it on the next
            // launch.
            ISettingsModel settings = BrowserCore.getInstance().getSettings();
            settings.setStartUrl(newValue);
            settings.saveStartUrl(newValue);
        }

        @Override
        public void onEngineNameChange(String newValue) {
            DataConfCenter.getInstance(context).getSearchDataManager().initSearchEngine(newValue);
        }

        /**
         * Runs after the operator data loads: it loads that operator's bookmarks and applies the
         * config's user agent and profile, each only when non-empty.
         */
        @Override
        public void onInitDataAfter(String oper) {
            BookmarkManager.getInstance(context).loadBookmarks(oper);

            OperatorConfigBean.SettingsBean settingsBean = DataConfCenter.getInstance(context).getHomeDataManager().getOperatorConfigSettings();
            if (settingsBean != null){
                String ua = settingsBean.getUA();
                String uap = settingsBean.getUAP();
                ISettingsModel settings = BrowserCore.getInstance().getSettings();
                if (!TextUtils.isEmpty(ua)){
                    settings.setUserAgent(ua);
                }
                if (!TextUtils.isEmpty(uap)){
                    settings.setUserAgentProfile(uap);
                }
            }
        }
    }

}
