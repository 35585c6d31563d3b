/*
 * Drives UniteActivity's history, offline and bookmark pages against the real browser database and
 * offline store. Each test seeds data through BrowserDBService or the offline config manager.
 * start then takes the intent UniteActivity.startActivity issues, builds that activity with
 * Robolectric and idles the main looper. Helpers find a page's RecyclerView through the fragment
 * manager, force a 480 by 800 layout so row holders exist, and read the open-URL intent a tap
 * starts. Two tests save instance state and rebuild the activity from it. One of them also clears
 * the SDataBaseCenter singleton and reruns the application's onCreate to act as a new process.
 */
package com.braranor.latest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.braranor.bookmarks.BookmarksFolderActivity;
import com.braranor.bookmarks.R;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.latest.fragment.BookmarkFragment;
import com.braranor.latest.fragment.HistoryFragment;
import com.braranor.latest.fragment.OfflineFragment;
import com.braranor.sdata.configcenter.DataConfCenter;
import com.braranor.sdata.configmanager.OfflineConfigManager;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class UniteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BrowserDBService db;
    private UniteActivity activity;

    @Before
    public void setUp() {
        // Called before the database is taken; the returned instance is not kept.
        DataConfCenter.getInstance(app);
        db = BrowserDBService.getInstance();
    }

    @Test
    public void startsOnTheAskedPage() {
        // Pages 0 to 2. Only the bookmark page shows the bottom bar and the import icon.
        for (int page = 0; page < 3; page++) {
            start(page);
            assertEquals(page, ((IndexViewPager) view(R.id.unite_view_pager)).getCurrentItem());
            int bar = page == UniteActivity.FRAGMENT_BOOKMARK ? View.VISIBLE : View.GONE;
            assertEquals(bar, view(R.id.unite_bottom_container).getVisibility());
            assertEquals(bar, view(R.id.iv_import).getVisibility());
        }
    }

    @Test
    public void historyListsNewestFirstOpensAndClears() {
        // B is added after A and must be listed first, so history is shown newest first.
        db.addHistory("https://a.example/", "A");
        db.addHistory("https://b.example/", "B");
        start(UniteActivity.FRAGMENT_HISTORY);
        RecyclerView list = list(HistoryFragment.class);
        assertEquals("B", rowTitle(list, 0, R.id.unite_item_title));
        click(list, 0);
        assertEquals("https://b.example/", openedUrl());

        // On the history page iv_icon clears the history; both the database and the list must end
        // up empty.
        view(R.id.iv_icon).performClick();
        assertTrue(db.getHistory().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void offlinePagesListOpenAndClear() throws IOException {
        OfflineConfigManager offline = SDataBaseCenter.getInstance().getOfflineConfigManager();
        File page = new File(app.getFilesDir(), "page.mht");
        // Writes a small real file so page.length() gives the stored size and the clear step can
        // be checked to delete it.
        new FileWriter(page).append("saved").close();
        offline.insertItem("page.mht", page.getAbsolutePath(), page.length());
        start(UniteActivity.FRAGMENT_OFFLINE);
        RecyclerView list = list(OfflineFragment.class);
        assertEquals("page.mht", rowTitle(list, 0, R.id.unite_item_title));
        click(list, 0);
        // An offline page opens as a file URI of its stored path.
        assertEquals(Uri.fromFile(page).toString(), openedUrl());

        view(R.id.iv_icon).performClick();
        assertTrue(offline.getAllItems().isEmpty());
        // Clearing removes the file on disk as well as its record.
        assertFalse(page.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void bookmarkOpensAndFolderOpensAndGoesBack() {
        addSiteAndFolder();
        RecyclerView list = startBookmarks();
        click(list, 0);
        assertEquals("http://site.example/a", openedUrl());

        // Row 1 is the folder. Tapping it lists its one child; the up button then returns to the
        // two root rows and hides itself.
        click(list, 1);
        assertEquals("Inner", rowTitle(list, 0, R.id.bookmark_item_title));
        View up = view(R.id.folderbtn);
        assertEquals(View.VISIBLE, up.getVisibility());
        up.performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, up.getVisibility());
    }

    @Test
    public void editModeCountsTheSelectionAndEnablesModifyAndDelete() {
        add(0, "A", "https://a.example/", 0);
        add(0, "B", "https://b.example/", 0);
        RecyclerView list = startBookmarks();
        view(R.id.bookmark_bottom_common_edit).performClick();
        TextView delete = (TextView) view(R.id.bookmark_bottom_edit_delete);
        View modify = view(R.id.bookmark_bottom_edit_modify);
        assertEquals(View.VISIBLE, view(R.id.bookmark_bottom_edit).getVisibility());
        // Edit mode starts with nothing selected: the count reads 0 and delete is not clickable.
        assertEquals("Delete (0)", delete.getText().toString());
        assertFalse(delete.isClickable());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // In edit mode the pager refuses touch events, so a swipe cannot change pages.
        assertFalse(((IndexViewPager) view(R.id.unite_view_pager)).onTouchEvent(down));

        click(list, 0);
        assertEquals("Delete (1)", delete.getText().toString());
        // One selection enables both modify and delete. Two selections keep delete but disable
        // modify.
        assertTrue(modify.isClickable() && delete.isClickable());
        click(list, 1);
        assertEquals("Delete (2)", delete.getText().toString());
        assertFalse(modify.isClickable());
        assertTrue(delete.isClickable());
    }

    @Test
    public void deleteThenUndoPutsTheFolderBack() {
        long folder = addSiteAndFolder();
        long sub = add(folder, "Sport", null, 1);
        add(sub, "River walks", "https://river.example/", 0);
        RecyclerView list = startBookmarks();
        view(R.id.bookmark_bottom_common_edit).performClick();
        // Row 1 is the folder holding Inner and the Sport subfolder, which holds River walks.
        click(list, 1);
        view(R.id.bookmark_bottom_edit_delete).performClick();
        // Deleting the folder removes everything under it and leaves only Site: 1 entry in the
        // database and 1 row.
        assertEquals(1, db.getAllBookmarks().size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.bookmark_bottom_common).getVisibility());

        // Idles so the snackbar is shown before its undo action is clicked.
        idle();
        view(android.support.design.R.id.snackbar_action).performClick();
        // Undo must restore all five entries (Site, Folder, Inner, Sport and River walks) under
        // their original parents.
        assertEquals(5, db.getAllBookmarks().size());
        assertEquals("Inner", db.getBookmarksByParent(folder).get(0).getTitle());
        assertEquals("River walks", db.getBookmarksByParent(sub).get(0).getTitle());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theOfflinePageIsRestoredInANewProcessBeforeTheBrowserScreenRan() throws Exception {
        UniteActivity.startActivity(app, UniteActivity.FRAGMENT_OFFLINE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Bundle saved = new Bundle();
        // The first build's saved state is what the second build restores from.
        Robolectric.buildActivity(UniteActivity.class, intent).setup().saveInstanceState(saved);
        // Clearing the private sInstance field and rerunning onCreate rebuilds the store as a
        // fresh process would.
        Field center = SDataBaseCenter.class.getDeclaredField("sInstance");
        center.setAccessible(true);
        center.set(null, null);
        app.onCreate();
        activity = Robolectric.buildActivity(UniteActivity.class, intent).setup(saved).get();
        // The restored offline page must build its list from the rebuilt store, which holds no
        // items.
        assertEquals(0, list(OfflineFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void theBookmarkPageRestoredInANewProcessImportsCountsAndGoesBack() {
        add(0, "A", "https://a.example/", 0);
        UniteActivity.startActivity(app, UniteActivity.FRAGMENT_BOOKMARK);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Bundle saved = new Bundle();
        Robolectric.buildActivity(UniteActivity.class, intent).setup().saveInstanceState(saved);
        activity = Robolectric.buildActivity(UniteActivity.class, intent).setup(saved).get();
        view(R.id.iv_import).performClick();
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
        view(R.id.bookmark_bottom_common_edit).performClick();
        click(list(BookmarkFragment.class), 0);
        assertEquals("Delete (1)", ((TextView) view(R.id.bookmark_bottom_edit_delete)).getText().toString());
        // The first back press leaves edit mode and the second finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newFolderIsMadeInTheOpenFolder() {
        long folder = add(0, "Folder", null, 1);
        RecyclerView list = startBookmarks();
        // Opens the folder first, so the new folder is created inside it.
        click(list, 0);
        view(R.id.bookmark_bottom_common_new_folder).performClick();
        BookmarksFolderActivity editor = editor();
        ((EditText) editor.findViewById(R.id.folder_title_edit)).setText("New");
        editor.findViewById(R.id.folder_save).performClick();

        List<Bookmark> inside = db.getBookmarksByParent(folder);
        assertEquals("New", inside.get(0).getTitle());
        assertEquals(Bookmark.TYPE_FOLDER, inside.get(0).getType());
        assertTrue(editor.isFinishing());
        assertEquals("New", rowTitle(list, 0, R.id.bookmark_item_title));
    }

    @Test
    public void modifyRenamesAndMovesTheSelectedBookmark() {
        long site = add(0, "Site", "https://site.example/", 0);
        long folder = add(0, "Folder", null, 1);
        RecyclerView list = startBookmarks();
        view(R.id.bookmark_bottom_common_edit).performClick();
        click(list, 0);
        view(R.id.bookmark_bottom_edit_modify).performClick();
        BookmarksFolderActivity editor = editor();
        EditText title = (EditText) editor.findViewById(R.id.folder_title_edit);
        assertEquals("Site", title.getText().toString());
        title.setText("Renamed");
        ((EditText) editor.findViewById(R.id.folder_url_edit)).setText("https://other.example/");
        ListView folders = (ListView) editor.findViewById(R.id.folder_list);
        // Position 1 of the editor's folder list picks the target; the check below expects it to
        // be Folder.
        folders.performItemClick(null, 1, 1);
        editor.findViewById(R.id.folder_save).performClick();

        Bookmark moved = db.getBookmarksByParent(folder).get(0);
        assertEquals(site, (long) moved.getId());
        assertEquals("Renamed", moved.getTitle());
        assertEquals("https://other.example/", moved.getUrl());
        // After saving, edit mode ends and the moved bookmark leaves the root list, which keeps
        // only Folder.
        assertEquals(View.VISIBLE, view(R.id.bookmark_bottom_common).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void importReadsTheChosenFileIntoTheDatabase() throws Exception {
        File file = new File(app.getFilesDir(), "bookmarks.html");
        // A bookmark file in the Netscape format with a folder holding one link and a root link.
        // The &amp; in the folder name must be stored as &.
        new FileWriter(file).append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<H1>Bookmarks</H1>\n<DL><p>\n"
                + "<DT><H3>Work &amp; play</H3>\n<DL><p>\n<DT><A HREF=\"https://work.example/\">Work</A>\n</DL><p>\n"
                + "<DT><A HREF=\"https://top.example/\" ADD_DATE=\"1\">Top</A>\n</DL><p>\n").close();
        // Granted so the import menu goes on to the file picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = startBookmarks();
        view(R.id.iv_import).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 of the import menu starts a content pick. The result below hands back the file's
        // URI as if the user had picked it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The import completes asynchronously. This polls up to 100 times (50 ms sleep plus a
        // looper idle each) until the root list shows two rows.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        List<Bookmark> root = db.getBookmarksByParent(0);
        assertEquals(2, root.size());
        assertEquals("Work & play", root.get(0).getTitle());
        assertEquals("https://top.example/", root.get(1).getUrl());
        assertEquals("Work", db.getBookmarksByParent(root.get(0).getId()).get(0).getTitle());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * The intent comes from the app's next started activity, so the activity is built with the
     * same extras startActivity puts in.
     */
    private void start(int page) {
        UniteActivity.startActivity(app, page);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(UniteActivity.class, intent).setup().get();
        idle();
    }

    private RecyclerView startBookmarks() {
        start(UniteActivity.FRAGMENT_BOOKMARK);
        return list(BookmarkFragment.class);
    }

    /**
     * A bookmark at the root, then a folder holding one bookmark; returns the folder's id.
     */
    private long addSiteAndFolder() {
        add(0, "Site", "site.example/a", 0);
        long folder = add(0, "Folder", null, 1);
        add(folder, "Inner", "https://inner.example/", 0);
        return folder;
    }

    /**
     * The last action must have started the folder editor, which is built from that intent so it
     * gets the same extras.
     */
    private BookmarksFolderActivity editor() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarksFolderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BookmarksFolderActivity.class, intent).setup().get();
    }

    /**
     * Arguments are a null id, the parent folder id (0 for the root), title, URL and type (1 for
     * folders and 0 for sites in these tests). Returns the new id.
     */
    private long add(long folderId, String title, String url, int type) {
        return db.addBookmark(new Bookmark(null, folderId, title, url, type));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the recycler_view of the first attached fragment of the given class, or throws
     * AssertionError when none is attached.
     */
    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static String rowTitle(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    private static View row(RecyclerView list, int position) {
        idle();
        // Without a measure and layout pass the list has no holders. A fixed 480 by 800 px pass
        // creates them for visible positions, and the assert fails for a row outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Consumes the app's next started intent, so each call reads the next activity start.
     */
    private String openedUrl() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserUtils.ACTION_OPEN_URL, intent.getAction());
        return intent.getStringExtra(BrowserUtils.EXTRA_URL);
    }

    private static void idle() {
        // 500 ms of looper time runs posted and short delayed main-thread work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
