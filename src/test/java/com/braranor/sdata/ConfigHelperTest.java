package com.braranor.sdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braranor.sdata.model.AdConModel;
import com.braranor.sdata.model.NewsConfigModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adPlacementsByTypeAndMissingType() {
        AdConModel.AdsConBean list = ConfigHelper.getAdsCon(context, 7);
        assertTrue(list.isShow());
        assertEquals(0, list.getShowTimes());
        List<AdConModel.AdsConBean.AdSourceBean> sources = list.getAdSource();
        assertEquals("facebook", sources.get(0).getName());
        assertTrue(sources.get(0).isRandom());
        assertEquals("mopub", sources.get(sources.size() - 1).getName());
        assertFalse(sources.get(sources.size() - 1).isRandom());

        AdConModel.AdsConBean image = ConfigHelper.getAdsCon(context, 2);
        assertTrue(image.isShow());
        assertTrue(image.getAdImage().startsWith("file:///android_asset/"));
        assertEquals("https://www.example.com/", image.getAdUrl());

        assertNull(ConfigHelper.getAdsCon(context, 99));
    }

    @Test
    public void newsTabsInConfigOrder() {
        NewsConfigModel news = ConfigHelper.getNewsConfig(context);
        List<NewsConfigModel.TabsConBean> tabs = news.getTabsCon();
        assertEquals(3, tabs.size());
        assertEquals(0, tabs.get(0).getTabId());
        assertEquals("ume://news/celltick", tabs.get(0).getUrl());
        assertEquals(1, tabs.get(1).getTabId());
        assertEquals("ume://news/taboola", tabs.get(1).getUrl());
        assertNotNull(tabs.get(1).getTitle());
        assertTrue(ConfigHelper.isShowTaboolaNotification(context));
    }
}
