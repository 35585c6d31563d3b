/*
 * Runs the news tab view and the games view against the local stub news server on port 8642. Some
 * tests stop and restart the server to cause network errors and then clear them. show sets each
 * view as the activity content and idles the main looper. Checks then poll through await until the
 * visible page's list reaches an expected number of news rows. list picks the pager page whose
 * left edge equals the pager's scroll, and newsRows counts only the CellTickContent items in that
 * list's adapter data.
 */
package com.braranor.homeview.newsview.celltick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.homeview.R;
import com.braranor.homeview.newsview.quickgame.QuickGameView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news tab against the replacement news server on localhost. */
@RunWith(RobolectricTestRunner.class)
public class CellTickNewsViewTest {
    /**
     * Reassigned when a test restarts the server, so tearDown stops the latest instance.
     */
    private NewsServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = NewsServer.start(8642, new File("stubs/newsserver/data"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheCategoriesInPrioritizedOrderAndAPageOfTheFirst() {
        CellTickNewsView view = show(new CellTickNewsView(activity, 2));
        // The test first waits for any rows, then requires exactly 10 on the first page.
        await(() -> newsRows(view) > 0);
        assertEquals(10, newsRows(view));
        TabLayout tabs = (TabLayout) view.findViewById(R.id.more_tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Top stories", "Sports", "Business", "Technology",
                "Entertainment", "World", "Science"), titles);
    }

    @Test
    public void categoriesAndNewsComeFromTheCacheOnceFetched() {
        CellTickNewsView first = show(new CellTickNewsView(activity, 2));
        await(() -> newsRows(first) == 10);
        // With the server down after the first fetch, the second view can only get its categories
        // and news from the cache.
        server.stop();

        CellTickNewsView second = show(new CellTickNewsView(activity, 1));
        await(() -> newsRows(second) == 10);
        // 7 tabs, the same category count the first test lists.
        assertEquals(7, ((TabLayout) second.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void anErrorViewRetriesTheCategories() throws Exception {
        // With the server down from the start, the category request fails and the view-level error
        // layout shows.
        server.stop();
        CellTickNewsView view = show(new CellTickNewsView(activity, 2));
        View error = view.findViewById(R.id.loading_error_layout);
        await(() -> error.getVisibility() == View.VISIBLE);

        // Restarted on the same port before the click, so the retry can reach it.
        server = NewsServer.start(8642, new File("stubs/newsserver/data"));
        error.performClick();
        await(() -> newsRows(view) == 10);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void refreshAsksTheServiceAgainAndTheListErrorRetries() throws Exception {
        CellTickNewsView view = show(new CellTickNewsView(activity, 2));
        await(() -> newsRows(view) == 10);
        // The list's own error layout is a sibling of the list, separate from the view-level one
        // found by id in the previous test.
        View listError = ((View) list(view).getParent()).findViewById(R.id.loading_error_layout);
        server.stop();

        // The server is down, so the refresh request fails and the list error appears.
        view.refreshView();
        await(() -> listError.getVisibility() == View.VISIBLE);

        server = NewsServer.start(8642, new File("stubs/newsserver/data"));
        listError.performClick();
        await(() -> newsRows(view) == 10);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheNewsEnd() {
        CellTickNewsView view = show(new CellTickNewsView(activity, 2));
        await(() -> newsRows(view) == 10);
        RecyclerView list = list(view);

        // Scrolling to the last adapter position triggers the next page load, growing the rows
        // from 10 to 13.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> newsRows(view) == 13);
        // A second scroll to the end must show the load-end view in the footer. The count staying
        // at 13 confirms no further page was added.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> {
            RecyclerView.ViewHolder footer =
                    list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            return footer != null
                    && footer.itemView.findViewById(R.id.load_more_load_end_view).isShown();
        });
        assertEquals(13, newsRows(view));
    }

    @Test
    public void aTapOpensTheItemInTheBrowser() {
        CellTickNewsView view = show(new CellTickNewsView(activity, 2));
        await(() -> newsRows(view) == 10);

        // Tapping the first row must start an activity with the open-URL action and that row's
        // page address on the stub server.
        list(view).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserUtils.ACTION_OPEN_URL, intent.getAction());
        assertEquals("http://localhost:8642/page/n101", intent.getStringExtra(BrowserUtils.EXTRA_URL));
    }

    @Test
    public void theGamesTabShowsTheGamesFeed() {
        QuickGameView games = show(new QuickGameView(activity));
        RecyclerView list = (RecyclerView) games.findViewById(android.R.id.list);
        // The games list is loaded once its adapter data holds 6 items.
        await(() -> ((ContentListAdapter) list.getAdapter()).getData().size() == 6);
        assertTrue(list.isShown());
    }

    private <V extends View> V show(V view) {
        activity.setContentView(view);
        // Runs layout and posted main-thread work so the view's first requests start.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The list of the page the pager shows. */
    private static RecyclerView list(CellTickNewsView view) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The current page is the child whose left edge matches the pager's horizontal scroll.
            // When no child matches, the method returns null.
            if (page.getLeft() == pager.getScrollX()) {
                return (RecyclerView) page.findViewById(android.R.id.list);
            }
        }
        return null;
    }

    /** The news rows (sponsored ones, when their service answers, not counted) the list shows. */
    private static int newsRows(CellTickNewsView view) {
        RecyclerView list = list(view);
        // A missing or hidden list counts as zero rows, so await keeps polling while an error or
        // loading state shows instead.
        if (list == null || !list.isShown()) {
            return 0;
        }
        int rows = 0;
        for (Object item : ((ContentListAdapter) list.getAdapter()).getData()) {
            // Only CellTickContent items count; other item types in the adapter data are skipped.
            if (item instanceof CellTickContent) {
                rows++;
            }
        }
        return rows;
    }

    /**
     * Never sleeps. Each round only advances the main looper 20 ms, and the assert fails with
     * "timed out" once 10 s of real time pass with the condition still false.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
