/*
 * Robolectric tests put a WebSitesView into a plain activity and check its grid of sites: paging
 * in pages of ten with one dot per page, adding through bus events and the add screen, refusing
 * duplicates, opening sites, reloading, and editing through the edit screen. Sites load on a pool
 * thread, so setUp and the reload test use await, which polls while running the main looper, until
 * the grid is there or replaced. Bus events with codes 15 and 295 add a site and reload the grid.
 * Changes are checked both in the views and in HomeDataManager's stored list, which has no add
 * cell.
 */
package com.braranor.sview.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.sdata.configcenter.HomeDataManager;
import com.braranor.sdata.db.WebSiteBean;
import com.braranor.sview.R;
import com.braranor.sview.ui.ScrollLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WebSitesViewTest {
    private Activity activity;
    private WebSitesView view;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new WebSitesView(activity);
        // The view gets the real home website height so that the grid lays out with a size that
        // the swipe can use.
        activity.setContentView(view, new ViewGroup.LayoutParams(-1,
                activity.getResources().getDimensionPixelSize(R.dimen.home_website_height)));
        await(() -> grid() != null);
    }

    /** Lets the pool thread's load reach the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to five seconds, sleeping 20 ms and idling the main looper each round; on
        // timeout it only returns, and the asserts that follow fail.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // One more idle runs whatever the load posted last.
        idle();
    }

    @After
    public void tearDown() {
        view.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ScrollLayout grid() {
        return view.findViewById(R.id.container);
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
    }

    private static void postAdd(String title, String url) {
        BusEventData event = new BusEventData();
        // Code 15 asks the view to add the site; the image address is left empty.
        event.setCode(15);
        event.setTitle(title);
        event.setUrl(url);
        event.setImageUrl("");
        AppBus.getInstance().post(event);
    }

    private void touch(View target, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        target.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void showsTheSitesInPagesOfTenWithADotEach() {
        // Six default sites plus the add cell make 7 children on one page, so there is one dot.
        assertEquals(7, grid().getChildCount());
        assertEquals("Wikipedia", title(grid().getChildAt(0)));
        assertEquals(activity.getString(R.string.add), title(grid().getChildAt(6)));
        ViewGroup dots = view.findViewById(R.id.ll_guide_points);
        assertEquals(1, dots.getChildCount());

        // Four more sites make 10 plus the add cell, 11 children, which needs a second page of ten
        // and a second dot.
        for (int i = 0; i < 4; i++) {
            postAdd("Site " + i, "https://site" + i + ".example.com/");
        }
        idle();
        assertEquals(activity.getString(R.string.add_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(11, grid().getChildCount());
        // The new sites follow the six defaults, so "Site 3" is at index 6 + 3 = 9.
        assertEquals("Site 3", title(grid().getChildAt(9)));
        assertEquals(activity.getString(R.string.add), title(grid().getChildAt(10)));
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());
        // Kept for the next start.
        assertEquals("https://site3.example.com/", HomeDataManager.getWebSites(activity).get(9).getUrl());

        // A swipe to the left turns to the second page and moves the dot.
        int w = grid().getWidth();
        // Dragging from the right edge to the left edge is a swipe to the left.
        touch(grid(), MotionEvent.ACTION_DOWN, w - 10, 20);
        touch(grid(), MotionEvent.ACTION_MOVE, w / 2f, 22);
        touch(grid(), MotionEvent.ACTION_UP, 10, 22);
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
    }

    @Test
    public void aReloadRebuildsTheGridInPlaceAndTheModeMayBeSetBeforeTheSitesLoad() throws Exception {
        // Setting the mode on a view whose sites have not loaded yet must not throw.
        WebSitesView early = new WebSitesView(activity);
        early.updateMode(true);
        early.destroy();

        ScrollLayout old = grid();
        BusEventData reload = new BusEventData();
        // Code 295 makes the view load its sites again.
        reload.setCode(295);
        AppBus.getInstance().post(reload);
        // The reload builds a new grid object, so waiting until the grid is a different instance
        // means the reload is done.
        await(() -> grid() != old);
        // The new grid replaces the old one instead of being added beside it.
        assertEquals(1, view.getChildCount());
        assertEquals(7, grid().getChildCount());
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.ll_guide_points)).getChildCount());
    }

    @Test
    public void aSiteAlreadyThereIsRefusedWithAToast() {
        // The address matches the YouTube default, so the site is refused and the grid keeps its 7
        // cells.
        postAdd("YouTube again", "https://m.youtube.com/");
        idle();
        assertEquals(activity.getString(R.string.url_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(7, grid().getChildCount());
    }

    @Test
    public void aTapOpensTheSiteAndTheAddCellOpensTheAddScreen() {
        grid().getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserUtils.ACTION_OPEN_URL, open.getAction());
        assertEquals("https://m.youtube.com/", open.getStringExtra(BrowserUtils.EXTRA_URL));
        // A site opens in the current tab, so EXTRA_NEW_TAB is false.
        assertFalse(open.getBooleanExtra(BrowserUtils.EXTRA_NEW_TAB, true));

        // Cell 6 is the add cell, which resolves to AddWebSiteActivity.
        grid().getChildAt(6).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddWebSiteActivity.class.getName(),
                activity.getPackageManager().resolveActivity(add, 0).activityInfo.name);

        // The add screen hands the site to the grid, named by its domain when no name is given.
        AddWebSiteActivity screen = Robolectric.buildActivity(AddWebSiteActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.add_web_url)).setText("news.example.org/today");
        screen.findViewById(R.id.add_web_save).performClick();
        idle();
        assertTrue(screen.isFinishing());
        // The new site takes index 6, before the add cell, giving 8 cells.
        assertEquals(8, grid().getChildCount());
        assertEquals("example.org", title(grid().getChildAt(6)));
        grid().getChildAt(6).performClick();
        assertEquals("http://news.example.org/today",
                shadowOf(activity).getNextStartedActivity().getStringExtra(BrowserUtils.EXTRA_URL));
    }

    @Test
    public void theEditScreenDeletesAndMovesSitesAndHandsThemBack() {
        // A long click is handled, returning true, and opens the edit screen.
        assertTrue(grid().getChildAt(0).performLongClick());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditWebSitesActivity.class.getName(),
                activity.getPackageManager().resolveActivity(edit, 0).activityInfo.name);

        EditWebSitesActivity screen = Robolectric.buildActivity(EditWebSitesActivity.class, edit).setup().get();
        idle();
        ScrollLayout editGrid = screen.findViewById(R.id.edit_web_grid);
        // No "add" cell, and no delete mark on the two fixed sites.
        assertEquals(6, editGrid.getChildCount());
        assertEquals(View.GONE, editGrid.getChildAt(1).findViewById(R.id.iv_delete).getVisibility());
        // Deleting the site at index 2 moves Amazon from index 3 into its place, leaving 5 cells.
        editGrid.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        idle();
        assertEquals(5, editGrid.getChildCount());
        assertEquals("Amazon", title(editGrid.getChildAt(2)));

        // Weather (the last) is dragged onto the third place.
        View weather = editGrid.getChildAt(4);
        // Touching down on Weather and long-pressing it starts the drag, and the move and release
        // over the third cell drop it there.
        touch(editGrid, MotionEvent.ACTION_DOWN, weather.getLeft() + 5, weather.getTop() + 5);
        weather.performLongClick();
        View third = editGrid.getChildAt(2);
        touch(editGrid, MotionEvent.ACTION_MOVE, third.getLeft() + 5, third.getTop() + 5);
        touch(editGrid, MotionEvent.ACTION_UP, third.getLeft() + 5, third.getTop() + 5);
        assertEquals("Weather", title(editGrid.getChildAt(2)));

        // Done hands the edited list back to the grid and finishes the edit screen.
        screen.findViewById(R.id.edit_web_done).performClick();
        idle();
        assertTrue(screen.isFinishing());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            titles.add(title(grid().getChildAt(i)));
        }
        String add = activity.getString(R.string.add);
        List<String> expected = java.util.Arrays.asList("Wikipedia", "YouTube", "Weather", "Amazon", "Twitter", add);
        assertEquals(expected, titles);
        List<String> stored = new ArrayList<>();
        for (WebSiteBean bean : HomeDataManager.getWebSites(activity)) {
            stored.add(bean.getTitle());
        }
        // The stored list has the five sites without the add cell, so it is compared with the
        // first five expected titles.
        assertEquals(expected.subList(0, 5), stored);
    }
}
