/*
 * Runs the browser's bottom-bar pop menu, swapping three panels (main menu, toolbox, offline
 * check) in and out of one shared container. The main menu opens through toggleMenu; item clicks
 * from all panels arrive in onMenuItemSelected, which sends each id to a handler. Handlers log an
 * analytics event, then start an activity, post a bus event, change a browser setting or call back
 * into PopMenuListener. Most handlers finish with closeMenu, which empties and hides the container
 * and reports onMenuDismiss. Each show method first clears the container, so only one panel is
 * visible at a time.
 */
package com.braranor.sumebrowser.ui.bottombar.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.braranor.common.BookmarkHelper;
import com.braranor.browser.oemtn.R;
import com.braranor.browser.scrawl.ScreenshotUtils;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.SdCardUtils;
import com.braranor.commontools.utils.ShareUtils;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.download.DownloadManager;
import com.braranor.latest.UniteActivity;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.apis.ResultCallback;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel2;
import com.braranor.sumebrowser.settings.AdblockSettingsActivity;
import com.braranor.sumebrowser.settings.SettingsActivity;
import com.braranor.sumebrowser.ui.multiwindow.DeckViewManager;
import com.braranor.sumebrowser.ui.widget.ToastUtils;

import java.io.File;

public class PopMenuController implements View.OnClickListener,
		MenuItemClickListener {

	public interface PopMenuListener {
		public void onRefresh();

		public void onFindInPage();

		public void onToggleNoPicture();

		public void onExit();

		public void onMenuShow();

		public void onMenuDismiss();
	}

	/**
	 * Host view for whichever panel is shown. Its own click listener turns a tap on the backdrop
	 * into a close.
	 */
	private Context context;
	private ViewGroup container;
	private PopMenuLayout popMenuLayout;
	private ToolboxLayout toolboxLayout;
	private OfflineCheckLayout offlineCheckLayout;
	private TabModel2 tabModel;

	private PopMenuListener listener;
	private DeckViewManager multiWindowManager;

	/**
	 * The same four animations are reused by every panel; the bg pair plays on the container and
	 * the other pair on the panel itself.
	 */
	private Animation enterAnimation;
	private Animation exitAnimation;
	private Animation bgEnterAnimation;
	private Animation bgExitAnimation;

	public PopMenuController(Context context, TabModel2 tabModel,
			ViewGroup container, DeckViewManager multiWindowManager,
			PopMenuListener listener) {
		this.context = context;
		this.container = container;
		this.multiWindowManager = multiWindowManager;
		this.tabModel = tabModel;
		this.listener = listener;

		// Views are built before animations are loaded, and both must exist before any show method
		// runs.
		initViews();
		loadAnimations();
	}

	private void initViews() {
		popMenuLayout = new PopMenuLayout(context);
		container.setOnClickListener(this);
		popMenuLayout.setMenuItemClickListener(this);

		toolboxLayout = new ToolboxLayout(context);
		toolboxLayout.setMenuItemClickListener(this);

		offlineCheckLayout = new OfflineCheckLayout(context);
		offlineCheckLayout.setMenuItemClickListener(this);
	}

	private void loadAnimations() {
		enterAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popmenu_enter);
		exitAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popmenu_exit);
		bgEnterAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popmenu_bg_enter);
		bgExitAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popmenu_bg_exit);
	}

	/**
	 * Tests the main panel's own visibility, not the container's, so if the toolbox or offline
	 * panel is up this opens the main menu over it.
	 */
	public void toggleMenu() {
		if (popMenuLayout.isShown()) {
			closeMenu();
		} else {
			showPopMenu();
		}
	}

	/**
	 * Acts only when the container has children, so repeated calls send onMenuDismiss once; any
	 * exception is logged and swallowed.
	 */
	public void closeMenu() {
		try {
			if (container != null && container.getChildCount() > 0) {
				container.startAnimation(bgExitAnimation);
				container.removeAllViews();
				container.setVisibility(View.GONE);
				listener.onMenuDismiss();
			}
		} catch (Exception e) {
			UmeLogger.i("close menu view error=%s", e.getMessage());
		}
	}

	/**
	 * True while the container is visible, whichever panel it holds.
	 */
	public boolean isShowing() {
		return container.isShown();
	}

	private void showPopMenu() {
		if (container != null) {
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}

			// The panel takes the current tab only when one exists; otherwise it keeps whatever
			// tab it was last given.
			Tab curTab = tabModel.getCurrentTab();
			if (curTab != null && popMenuLayout != null) {
				popMenuLayout.setCurrentTab(curTab);
			}

			container.addView(popMenuLayout);
			container.setVisibility(View.VISIBLE);
			container.startAnimation(bgEnterAnimation);
			popMenuLayout.startAnimation(enterAnimation);
			listener.onMenuShow();
		}
	}

	/**
	 * Unlike showPopMenu, this does not call onMenuShow, but a later closeMenu still sends
	 * onMenuDismiss.
	 */
	private void showToolbox() {
		if (container != null) {
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}

			Tab curTab = tabModel.getCurrentTab();
			if (curTab != null && toolboxLayout != null) {
				toolboxLayout.setCurrentTab(curTab);
			}
			container.addView(toolboxLayout);
			container.setVisibility(View.VISIBLE);
			container.startAnimation(bgEnterAnimation);
			toolboxLayout.startAnimation(enterAnimation);
		}
	}

	private void showOfflineCheck() {
		if (container != null) {
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}

			container.addView(offlineCheckLayout);
			container.setVisibility(View.VISIBLE);
			container.startAnimation(bgEnterAnimation);
			offlineCheckLayout.startAnimation(enterAnimation);
		}
	}

	@Override
	public void onMenuItemSelected(int menuId) {
		Tab curTab = tabModel.getCurrentTab();
		if (curTab != null) {
			if (menuId == 1) {
				openBookmarks();
			} else if (menuId == 0) {
				openHistory();
			} else if (menuId == 2) {
				onDownloadClick();
			} else if (menuId == 10) {
				openAdblockSettings();
			} else if (menuId == 3) {
				addBookmark(curTab);
			} else if (menuId == 4) {
				onIncognitoClick();
			} else if (menuId == 5) {
				onRefreshClick(curTab);
			} else if (menuId == 13) {
				onFindInPageClick();
			} else if (menuId == 12) {
				onNoPictureClick();
			} else if (menuId == 9) {
				onExitClick();
			} else if (menuId == 6) {
				onTopSiteClick();
			} else if (menuId == 7) {
				onOfflineClick();
			} else if (menuId == 8) {
				openToolboxPage();
			} else if (menuId == R.id.menu_share) {
				shareCurrentPage();
			} else if (menuId == R.id.menu_close
					|| menuId == R.id.menu_toolbar_close
					|| menuId == R.id.check_close) {
				dismiss();
			} else if (menuId == R.id.menu_setting) {
				openSettings();
			} else if (menuId == 11) {
				onScreenshotClick();
			} else if (menuId == R.id.check_save) {
				saveOffline();
			} else if (menuId == R.id.check_page) {
				openOfflineCheckPage();
			}
		}
	}

	private void openOfflineCheckPage() {
		AnalyticsProxy.logMenuEvent(context, "menu_offline_check_click");
		// Passes page index 2; history and bookmarks use 0 and 1 on the same activity.
		UniteActivity.startActivity(context, 2);
		closeMenu();
	}

	private void openToolboxPage() {
		AnalyticsProxy.logMenuEvent(context, "menu_toolbox_click");
		// Replaces the main panel with the toolbox in the same container instead of closing the
		// menu.
		showToolbox();
	}

	/**
	 * Incognito tabs and the new-tab page get no offline panel and no analytics event.
	 */
	private void onOfflineClick() {
		Tab currentTab = tabModel.getCurrentTab();
		if (currentTab != null && !currentTab.isIncognito() && !currentTab.isNativePage()) {
			AnalyticsProxy.logMenuEvent(context, "menu_offline_click");
			showOfflineCheck();
		}
	}

	/**
	 * The event is logged even for incognito tabs and the new-tab page, but nothing is posted and
	 * the menu stays open.
	 */
	private void onTopSiteClick() {
		AnalyticsProxy.logMenuEvent(context, "menu_topsite_click");
		Tab currentTab = tabModel.getCurrentTab();
		if (currentTab != null && !currentTab.isIncognito() && !currentTab.isNativePage()) {
			BusEventData data = new BusEventData();
			data.setTitle(currentTab.getTitle());
			data.setUrl(currentTab.getUrl());
			data.setImageUrl(URLUtils.getTopDomainName(currentTab.getUrl()));
			data.setCode(15);
			AppBus.getInstance().post(data);
			closeMenu();
		}
	}

	private void onScreenshotClick() {
		AnalyticsProxy.logMenuEvent(context, "menu_screenshot_click");
		ScreenshotUtils.capture((Activity) context, "");
		closeMenu();
	}

	/**
	 * Logs a close event only if the container is visible, then closes; the backdrop click path
	 * calls closeMenu directly and logs nothing.
	 */
	public void dismiss() {
		if (isShowing()) {
			AnalyticsProxy.logMenuEvent(context, "menu_close_click");
			closeMenu();
		}
	}

	private void onNoPictureClick() {
		if (listener != null) {
			listener.onToggleNoPicture();
			closeMenu();
		}
	}

	private void onFindInPageClick() {
		if (listener != null) {
			listener.onFindInPage();
			closeMenu();
		}
	}

	/**
	 * Unlike most handlers, the menu is left open; the listener is expected to handle teardown.
	 */
	private void onExitClick() {
		if (listener != null) {
			AnalyticsProxy.logMenuEvent(context, "menu_exit_click");
			listener.onExit();
		}
	}

	/**
	 * The menu is not closed before the settings screen opens.
	 */
	private void openSettings() {
		AnalyticsProxy.logMenuEvent(context, "menu_settings_click");
		SettingsActivity.startActivity(context);
	}

	/**
	 * Incognito tabs share the app name and a fixed address instead of the tab's own title and
	 * URL. The menu stays open either way.
	 */
	private void shareCurrentPage() {
		Tab curTab = tabModel.getCurrentTab();
		if (curTab != null) {
			AnalyticsProxy.logMenuEvent(context, "menu_share_click");
			if (curTab.isIncognito()) {
				String title = context.getResources().getString(
						com.braranor.sdata.R.string.app_name);
				String url = "http://www.sharepage.example/";
				ShareUtils.sharePage(context, title, url,
						context.getString(com.braranor.sdata.R.string.share_link_chooser_title));
			} else {
				ShareUtils.sharePage(context, curTab.getTitle(),
						curTab.getUrl(),
						context.getString(com.braranor.sdata.R.string.share_link_chooser_title));
			}
		}
	}

	private void onRefreshClick(Tab curTab) {
		// Logging and the callback need a listener, but the menu closes either way.
		if (listener != null) {
			AnalyticsProxy.logMenuEvent(context, "menu_refresh_click");
			listener.onRefresh();
		}
		closeMenu();
	}

	private void onIncognitoClick() {
		// The stored pop_menu_incognito flag is the source of truth: it is read, inverted, pushed
		// to the browser settings and written back. For example, a stored false sets incognito to
		// true, stores true and shows the enter_incognito text.
		AnalyticsProxy.logMenuEvent(context, "menu_incognito_click");

		boolean incognito = (Boolean) PopMenuPrefs.get(context,
				"pop_menu_incognito", false);
		int tabCount = tabModel.getTabList(false).getCount();
		if (tabCount <= 0) {// no normal tabs left: update the multi-window view
			// The multi-window view takes the current incognito selection before the setting
			// flips.
			setMultiWindowVisible(tabModel.isIncognitoSelected());
		}
		BrowserCore.getInstance().getBrowserSettings()
				.setIncognito(!incognito);
		PopMenuPrefs.put(context, "pop_menu_incognito",
				!incognito);

		int resId = !incognito ? com.braranor.sdata.R.string.enter_incognito
				: com.braranor.sdata.R.string.leave_incognito;
		String tip = context.getResources().getString(resId);
		ToastUtils.show(context, tip);
		AppBus.getInstance().post(new BusEvent(307));
		closeMenu();
	}

	private void setMultiWindowVisible(boolean visible) {
		if (multiWindowManager != null) {
			multiWindowManager.setVisible(visible, false);
		}
	}

	/**
	 * The menu stays open while the adblock screen starts.
	 */
	private void openAdblockSettings() {
		AnalyticsProxy.logMenuEvent(context, "menu_adblocker_click");
		AdblockSettingsActivity.launch(context);
	}

	private void onDownloadClick() {
		AnalyticsProxy.logMenuEvent(context, "menu_download_click");
		Tab curTab = tabModel.getCurrentTab();
		// The ask-before-download setting is read even when there is no tab. The menu closes even
		// when there is no tab to show downloads for.
		boolean askDownloadLocation = BrowserCore.getInstance()
				.getBrowserSettings().isAskBeforeDownload();
		if (curTab != null) {
			DownloadManager.showDownloads(context, curTab.isIncognito(),
					askDownloadLocation);
		}
		closeMenu();
	}

	private void openHistory() {
		AnalyticsProxy.logMenuEvent(context, "menu_history_click");
		UniteActivity.startActivity(context, 0);
		closeMenu();
	}

	private void openBookmarks() {
		AnalyticsProxy.logMenuEvent(context, "menu_bookmark_click");
		UniteActivity.startActivity(context, 1);
		closeMenu();
	}

	/**
	 * The existence check uses getUrl while the bookmark stores getOriginalUrl. Incognito tabs,
	 * native pages and pages already bookmarked are skipped without an event, and the menu stays
	 * open in every case.
	 */
	private void addBookmark(Tab curTab) {
		if (!curTab.isIncognito() && !curTab.isNativePage()
				&& !BrowserDBService.getInstance()
						.isBmExist(curTab.getUrl())) {
			String title = curTab.getTitle();
			String url = curTab.getOriginalUrl();
			Bitmap icon = curTab.getFavicon();
			AnalyticsProxy.logMenuEvent(context, "menu_add_bookmark_click");
			BookmarkHelper.add(context, title, url, icon);
		}
	}

	private void saveOffline() {
		final Tab curTab = tabModel.getCurrentTab();
		// The event is logged before any check. Without a tab or storage permission nothing is
		// saved and the menu stays open.
		AnalyticsProxy.logMenuEvent(context, "menu_offline_save_click");
		if (curTab != null && PermissionsChecker.hasStoragePermission(context)) {
			final String filename = sanitizeFileName(curTab.getTitle());
			// Directory and file name are joined by plain concatenation; no separator is inserted.
			final String filePath = SdCardUtils.getOffLinePath() + filename;
			// Saving finishes asynchronously. The record is inserted and the toast shown only if
			// the file exists when the callback runs, using the file's absolute path and byte
			// length.
			curTab.savePage(filePath, false, new ResultCallback<String>() {
				@Override
				public void onResult(String value) {
					File file = new File(filePath);
					if (file.exists()) {
						SDataBaseCenter
								.getInstance()
								.getOfflineConfigManager()
								.insertItem(filename, file.getAbsolutePath(),
										file.length());
						ToastUtils.show(
								context,
								context.getResources().getString(
										com.braranor.sdata.R.string.offline_save_toast));
					}
				}
			});

			// Runs right after the save starts, without waiting for the callback.
			closeMenu();
		}
	}

	/**
	 * Replaces each of nine path-unsafe characters with an underscore and appends .mht, so "a/b:c"
	 * becomes "a_b_c.mht". A null title makes replace throw; the exception is caught, and the name
	 * falls back to the current time in milliseconds plus .mht.
	 */
	private static String sanitizeFileName(String name) {
		try {
			name = name.replace("\\", "_").replace("/", "_").replace(":", "_")
					.replace("?", "_").replace("*", "_").replace("\"", "_")
					.replace("<", "_").replace(">", "_").replace("|", "_");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (name != null) ? name + ".mht" : System.currentTimeMillis()
				+ ".mht";
	}

	@Override
	public void onClick(View v) {
		if (container == v) {

		}
		// Any click delivered here, which is registered only on the container, closes the menu.
		closeMenu();
	}

}
