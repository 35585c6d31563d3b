/*
 * Robolectric tests open the settings screen, its about screen and the adblock screen, click rows,
 * dialog buttons and switches, and then check the shared settings model, the cache, the databases,
 * the notification manager, bus events and started activities. clickRowThen opens a row's
 * MaterialDialog, optionally selects an item, presses a button and idles the main looper so that
 * posted work runs before the asserts. Several tests build a second activity and read its
 * switches, which shows that a value was stored and not only shown. Update checks go through
 * checkUpdate, with the network, the operator data or the cached update info set up first.
 */
package com.braranor.sumebrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.browser.oemtn.R;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sdata.configcenter.DataConfCenter;
import com.braranor.sdata.configcenter.OperatorChangeObserver;
import com.braranor.sdata.configcenter.SearchDataManager;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.ui.bottombar.popmenu.PopMenuPrefs;
import com.braranor.sview.notification.QSearchNotification;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The activity writes to this same singleton model, so reading it shows what the clicks
     * stored.
     */
    private final ISettingsModel settings = BrowserCore.getInstance().getSettings();

    private SettingsActivity open() {
        // setup runs create, start and resume, so the rows exist and respond to clicks.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Clicks the row, then the dialog's button, and returns the dialog. */
    private MaterialDialog clickRowThen(SettingsActivity activity, int rowId, DialogAction button,
            int selectedIndex) {
        activity.findViewById(rowId).performClick();
        // The row's click shows the dialog, and ShadowDialog hands back the latest one shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A negative index leaves the dialog's own selection as it is, for confirm dialogs and for
        // multi-choice dialogs whose default checks are wanted.
        if (selectedIndex >= 0) {
            dialog.setSelectedIndex(selectedIndex);
        }
        dialog.getActionButton(button).performClick();
        // Work posted by the button's handler runs here, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static boolean switchOf(Activity activity, int rowId) {
        // Each switch row holds its SwitchButton under R.id.switch_button, so the row is searched,
        // then the switch inside it.
        return ((SwitchButton) activity.findViewById(rowId).findViewById(R.id.switch_button)).isChecked();
    }

    @Test
    public void switchRowsFlipTheirSettingsAndKeepThem() {
        settings.setDefaultHomepageUrl("ume://newtab/");
        SettingsActivity activity = open();
        int[] rows = {R.id.advance_start_url, R.id.advance_script, R.id.advance_load_image,
                R.id.advance_save_password, R.id.advance_save_form, R.id.advance_accept_cookie,
                R.id.advance_clear_history, R.id.video_download_notification, R.id.video_download};
        for (int row : rows) {
            // One click flips each row's switch once; the asserts below show that all started on
            // except clearing history on exit, which started off.
            activity.findViewById(row).performClick();
        }
        assertFalse(settings.isShowStartupUrl());
        assertFalse(settings.isJavascriptEnabled());
        assertEquals(ISettingsModel.BlockImageMode.BlockImage, settings.getBlockImageMode());
        assertFalse(settings.isSavePasswords());
        assertFalse(settings.isSaveFormData());
        assertFalse(settings.isAcceptCookies());
        assertTrue(settings.isClearHistoryOnExit());
        assertFalse(settings.isVideoDownloadEnabled());
        assertFalse(settings.isVideoNotificationEnabled());
        // With video download off the notification row is disabled.
        activity.findViewById(R.id.video_download_notification).performClick();
        assertFalse(settings.isVideoNotificationEnabled());

        activity.finish();
        SettingsActivity reopened = open();
        for (int row : rows) {
            // On the new activity every switch reads back the stored value: only clearing history
            // on exit is on, and every other row stays off.
            assertEquals(row == R.id.advance_clear_history, switchOf(reopened, row));
        }
    }

    @Test
    public void homepageDialogSetsCustomThenDefault() {
        settings.setDefaultHomepageUrl("ume://newtab/");
        SettingsActivity activity = open();
        activity.findViewById(R.id.browser_homepage).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.getCustomView().findViewById(R.id.set_custom_homepage)).setChecked(true);
        ((EditText) dialog.getCustomView().findViewById(R.id.set_homepage)).setText("https://example.com/");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://example.com/", settings.getHomepageUrl());

        activity.findViewById(R.id.browser_homepage).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // On reopening, the field is filled with the custom address saved before.
        assertEquals("https://example.com/",
                ((EditText) dialog.getCustomView().findViewById(R.id.set_homepage)).getText().toString());
        ((RadioButton) dialog.getCustomView().findViewById(R.id.set_default_homepage)).setChecked(true);
        // The negative button drops the choice of the default homepage, so the custom address
        // stays.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("https://example.com/", settings.getHomepageUrl());
    }

    @Test
    public void enginesFontSizeAndUserAgentPickers() {
        SettingsActivity activity = open();
        // Engine item 2 is expected to be DuckDuckGo, font item 3 to show "Larger", and user agent
        // item 1 to be stored as index 1.
        clickRowThen(activity, R.id.browser_engines, DialogAction.POSITIVE, 2);
        clickRowThen(activity, R.id.browser_font, DialogAction.POSITIVE, 3);
        clickRowThen(activity, R.id.browser_identifier, DialogAction.POSITIVE, 1);
        SearchDataManager search = DataConfCenter.getInstance(context).getSearchDataManager();
        assertEquals("DuckDuckGo", search.getDefaultSearchEngineName());
        assertEquals(3, settings.getFontSize());
        assertEquals(1, settings.getUserAgentIndex());
        assertEquals("Larger", ((TextView) activity.findViewById(R.id.browser_font)
                .findViewById(R.id.tv_detail)).getText().toString());

        // Cancelling with item 0 selected leaves the font size at 3.
        clickRowThen(activity, R.id.browser_font, DialogAction.NEGATIVE, 0);
        assertEquals(3, settings.getFontSize());
    }

    @Test
    public void clearUserDataClearsTheCheckedItems() {
        SettingsActivity activity = open();
        BrowserDBService.getInstance().addHistory("https://example.com/", "Example");
        SDataBaseCenter.getInstance().getSearchHistoryManager().insertItem("weather");
        // With no items chosen, the dialog's default checks are used, and they include both the
        // browsing history and the search history.
        clickRowThen(activity, R.id.browser_caching, DialogAction.POSITIVE, -1);
        assertTrue(BrowserDBService.getInstance().getHistory().isEmpty());
        assertTrue(SDataBaseCenter.getInstance().getSearchHistoryManager().getAllItems().isEmpty());

        // Saved passwords alone leave the cookies, which have their own entry.
        CookieManager.getInstance().setCookie("https://example.com/", "id=1");
        activity.findViewById(R.id.browser_caching).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // setSelectedIndices replaces the default checks, so only item 4 is cleared.
        dialog.setSelectedIndices(new Integer[] {4});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("id=1", CookieManager.getInstance().getCookie("https://example.com/"));
    }

    @Test
    public void restoreDefaultsPutsSettingsBackAndShowsSnackbar() {
        // Values saved before the screen opens stand for what a restore goes back to: the cached
        // homepage and the start address given to saveStartUrl; setStartUrl sets the user's own
        // start address over it.
        CacheUtils.putString(context, "original_default_homepage_url", "https://home.example/");
        settings.saveStartUrl("http://operator.example/");
        settings.setStartUrl("http://mine.example/");
        settings.setJavascriptEnabled(false);
        settings.setFontSize(3);
        settings.setIncognito(true);
        PopMenuPrefs.setBoolean(context, "pop_menu_incognito", true);
        CacheUtils.putBoolean(context, "lock_screen_setting", true);
        SearchDataManager search = DataConfCenter.getInstance(context).getSearchDataManager();
        // initSearchEngine records Google as the engine to go back to, and Bing is then chosen
        // over it.
        search.initSearchEngine("Google");
        search.setDefaultSearchEngineName("Bing");
        SettingsActivity activity = open();

        clickRowThen(activity, R.id.restore_setting, DialogAction.POSITIVE, -1);
        assertTrue(settings.isJavascriptEnabled());
        assertTrue(switchOf(activity, R.id.advance_script));
        // The lock screen switch is off after the restore, although its cached value was set to
        // true.
        assertFalse(switchOf(activity, R.id.advance_lock_screen));
        assertEquals(1, settings.getFontSize());
        assertFalse(settings.isNightMode());
        assertFalse((Boolean) PopMenuPrefs.get(context, "pop_menu_incognito", true));
        assertEquals("Google", search.getDefaultSearchEngineName());
        assertEquals("https://home.example/", settings.getHomepageUrl());
        // The start address returns to the one given to saveStartUrl, not the one set afterwards.
        assertEquals("http://operator.example/", settings.getStartUrl());
        // The snackbar's text view is found by the id from the design support library.
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(context.getString(R.string.setting_restore_default_toast), snackbar.getText().toString());
    }

    @Test
    public void quickSearchRowShowsThenRemovesTheNotification() {
        SettingsActivity activity = open();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first click turns quick search on, which posts an ongoing notification under
        // QSearchNotification.NOTIFICATION_ID.
        activity.findViewById(R.id.advance_quick_search).performClick();
        Notification notification = shadowOf(manager).getNotification(QSearchNotification.NOTIFICATION_ID);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification sends identity "notification_search", the extra that
        // BrowserScreenTest uses to open the search input.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("notification_search", tap.getStringExtra("identity"));
        assertTrue(switchOf(activity, R.id.advance_quick_search));

        // The second click turns quick search off, cancelling the notification and storing false.
        activity.findViewById(R.id.advance_quick_search).performClick();
        assertEquals(0, shadowOf(manager).size());
        // The default of true means a false result can only come from a stored value.
        assertFalse(CacheUtils.getBoolean(context, "setting_quick_search", true));
    }

    /**
     * Keeps the code of every BusEvent posted while it is registered.
     */
    public static class Recorder {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(BusEvent event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void lockScreenOnPostsEvent513() {
        SettingsActivity activity = open();
        Recorder recorder = new Recorder();
        AppBus.getInstance().register(recorder);
        try {
            // The first click turns the lock screen on and the second turns it off; only turning
            // it on posts code 513, so exactly one code is recorded.
            activity.findViewById(R.id.advance_lock_screen).performClick();
            activity.findViewById(R.id.advance_lock_screen).performClick();
        } finally {
            AppBus.getInstance().unregister(recorder);
        }
        assertEquals("[513]", recorder.codes.toString());
        assertFalse(CacheUtils.getBoolean(context, "lock_screen_setting", true));
    }

    @Test
    public void aboutRowOpensAboutAndEvent305Closes() {
        // The controller is kept so that the activity can be destroyed at the end.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        activity.findViewById(R.id.others_about).performClick();
        assertEquals(SettingAboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Posting code 305 on the bus finishes the settings screen, so the screen listens on the
        // bus while it is open.
        AppBus.getInstance().post(new BusEvent(305));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    /** Opens the about screen, taps its check row and returns the version dialog. */
    private Dialog checkUpdate() {
        // The about screen shows the installed version, "Version 1.0", which each update test
        // compares with.
        SettingAboutActivity activity = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        activity.findViewById(R.id.about_check_update).performClick();
        // The result of the update check is posted, so the dialog exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void noNetworkShowsRetry() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the check shows the no-network title and a visible refresh icon.
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog dialog = checkUpdate();
        assertEquals(context.getString(R.string.setting_about_notnetwork), text(dialog, R.id.tv_title));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_refresh).getVisibility());
    }

    @Test
    public void operatorVersionSameAsInstalledIsUpToDate() {
        // The operator data is loaded with an observer that ignores every change; only the load is
        // needed, after which the reported version is the installed one.
        DataConfCenter.getInstance(context).initDataInActivity(null, new OperatorChangeObserver() {
            @Override
            public void onHomePageChange(String newValue) {
            }

            @Override
            public void onStartUrlChange(String newValue) {
            }

            @Override
            public void onEngineNameChange(String newValue) {
            }

            @Override
            public void onInitDataAfter(String oper) {
            }
        });
        Dialog dialog = checkUpdate();
        assertEquals("Version 1.0", text(dialog, R.id.tv_title));
        assertEquals(context.getString(R.string.setting_about_close), text(dialog, R.id.tv_detail));
    }

    @Test
    public void newerVersionTapOpensItsDownloadUrl() {
        // Cached update info with code 2 and name "2.0" is taken as newer than the installed 1.0.
        CacheUtils.putInt(context, "update_version_code", 2);
        CacheUtils.putString(context, "update_version_name", "2.0");
        CacheUtils.putString(context, "update_version_download_url", "https://example.com/browser.apk");
        Dialog dialog = checkUpdate();
        assertEquals("New version 2.0 available", text(dialog, R.id.tv_title));
        // Tapping the item asks the browser to open the download address and dismisses the dialog.
        dialog.findViewById(R.id.rl_item_container).performClick();
        // The intent is started from the application context, so it is read from the application's
        // shadow rather than the activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserUtils.ACTION_OPEN_URL, intent.getAction());
        assertEquals("https://example.com/browser.apk", intent.getStringExtra(BrowserUtils.EXTRA_URL));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adblockRowTurnsAdblockOffAndItStaysOff() {
        Activity activity = Robolectric.buildActivity(AdblockSettingsActivity.class).setup().get();
        // Adblock is on when nothing has been stored yet.
        assertTrue(switchOf(activity, R.id.adblock_switch_row));
        activity.findViewById(R.id.adblock_switch_row).performClick();
        // The default of true means false must have been stored by the click.
        assertFalse(CacheUtils.getBoolean(activity, AdblockSettingsActivity.KEY_ADBLOCK, true));
        // A new activity reads the stored value, so its switch is off too.
        assertFalse(switchOf(Robolectric.buildActivity(AdblockSettingsActivity.class).setup().get(), R.id.adblock_switch_row));
    }
}
