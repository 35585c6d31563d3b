package com.braranor.sdata.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braranor.sdata.configcenter.DataConfCenter;
import com.braranor.sdata.db.OfflinePageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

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

    @Test
    public void offlinePagesReadBackAndDeletedWithTheirFiles() throws IOException {
        OfflineConfigManager offline = SDataBaseCenter.getInstance().getOfflineConfigManager();
        File first = savedPage("first.mht", 3);
        File second = savedPage("second.mht", 5);
        offline.insertItem("first.mht", first.getAbsolutePath(), first.length());
        offline.insertItem("second.mht", second.getAbsolutePath(), second.length());

        ArrayList<OfflinePageBean> pages = offline.getAllItems();
        assertEquals(2, pages.size());
        assertEquals("second.mht", pages.get(0).getName());
        assertEquals(second.getAbsolutePath(), pages.get(0).getPath());
        assertEquals(5, pages.get(0).getSize());
        assertTrue(pages.get(0).getTime() > 0);

        offline.deleteItem(pages.get(0));
        assertFalse(second.exists());
        assertEquals("first.mht", offline.getAllItems().get(0).getName());
        offline.deleteAll();
        assertFalse(first.exists());
        assertTrue(offline.getAllItems().isEmpty());
    }

    private File savedPage(String name, int size) throws IOException {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }
}
