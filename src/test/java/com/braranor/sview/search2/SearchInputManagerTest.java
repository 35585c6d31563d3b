/*
 * Drives SearchInputManager inside a Robolectric activity and checks where each submitted entry
 * goes. An entry that reads as an address starts an activity, and words are posted as a search
 * event on AppBus. Searches are saved to the search history unless incognito is set. onEvent
 * records every search keyword the bus delivers while a test runs, and history() polls the
 * database for saved items.
 */
package com.braranor.sview.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sumebrowser.core.impl.SearchUrlParams;
import com.braranor.sview.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchInputManagerTest {
    private final List<String> searched = new ArrayList<>();
    private Activity activity;
    private RelativeLayout parent;
    private SearchInputManager manager;

    @Subscribe
    public void onEvent(BusEvent event) {
        // Only code 512 is collected, and its data is cast to SearchUrlParams; events with other
        // codes are ignored.
        if (event.getCode() == 512) {
            searched.add(((SearchUrlParams) event.getData()).getKeyword());
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        manager = new SearchInputManager(activity, parent);
        // Registering after the manager exists lets onEvent see every event from the test;
        // tearDown unregisters so the shared bus stops calling an instance from an earlier test.
        AppBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        AppBus.getInstance().unregister(this);
    }

    private EditText input() {
        return parent.findViewById(R.id.search_input_edit);
    }

    private List<String> history() throws InterruptedException {
        // The list is polled every 20 ms for up to 5 seconds, since saved items may show up after
        // the search returns; if none arrive in time, the empty list is returned.
        long end = System.currentTimeMillis() + 5000;
        List<String> items = SDataBaseCenter.getInstance().getSearchHistoryManager().getAllItems();
        while (items.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            items = SDataBaseCenter.getInstance().getSearchHistoryManager().getAllItems();
        }
        return items;
    }

    @Test
    public void anAddressOpensInTheCurrentTab() {
        manager.showSearchInputView("https://old.example.com/");
        assertTrue(manager.isSearchShown());
        assertEquals("https://old.example.com/", input().getText().toString());

        input().setText("example.com/page");
        parent.findViewById(R.id.search_input_go).performClick();
        assertFalse(manager.isSearchShown());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserUtils.ACTION_OPEN_URL, intent.getAction());
        assertEquals("http://example.com/page", intent.getStringExtra(BrowserUtils.EXTRA_URL));
        // The fallback is true, so a false result shows the extra was actually put as false.
        assertFalse(intent.getBooleanExtra(BrowserUtils.EXTRA_NEW_TAB, true));
        // An address starts an activity instead of posting a search event.
        assertTrue(searched.isEmpty());
    }

    @Test
    public void wordsAreSearchedAndKeptExceptInIncognito() throws Exception {
        manager.showSearchInputView(null);
        input().setText("  weather today ");
        input().onEditorAction(EditorInfo.IME_ACTION_GO);
        // Idling the main looper runs any posted work before the keyword and the hidden state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The leading and trailing spaces are trimmed from "  weather today ".
        assertEquals(Arrays.asList("weather today"), searched);
        assertFalse(manager.isSearchShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("weather today"), history());

        manager.setIncognito(true);
        manager.showSearchInputView(null);
        // Reopening with null starts from an empty field, not the previous entry.
        assertEquals("", input().getText().toString());
        input().setText("secret");
        parent.findViewById(R.id.search_input_go).performClick();
        assertEquals(Arrays.asList("weather today", "secret"), searched);
        // The wait gives any history save time to land, so the unchanged list shows the incognito
        // search was not kept.
        Thread.sleep(200);
        assertEquals(Arrays.asList("weather today"), SDataBaseCenter.getInstance().getSearchHistoryManager().getAllItems());

        // The cancel word hides the input.
        manager.showSearchInputView("x");
        parent.findViewById(R.id.search_input_cancel).performClick();
        assertFalse(manager.isSearchShown());
    }
}
