package com.braranor.sdata.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braranor.sdata.configcenter.DataConfCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDataBaseCenterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DataConfCenter.getInstance(context);
    }

    @Test
    public void searchHistoryNewestFirstWithoutRepeats() {
        SearchHistoryManager history = SDataBaseCenter.getInstance().getSearchHistoryManager();
        history.insertItem("cats");
        history.insertItem("it's \"quoted\"");
        history.insertItem("cats");
        assertEquals("[cats, it's \"quoted\"]", history.getAllItems().toString());
        history.deleteItem("it's \"quoted\"");
        assertEquals("[cats]", history.getAllItems().toString());
        history.deleteAll();
        assertTrue(history.getAllItems().isEmpty());
    }
}
