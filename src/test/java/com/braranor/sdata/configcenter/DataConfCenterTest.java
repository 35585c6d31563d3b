package com.braranor.sdata.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sdata.db.SettingEnginesBean;
import com.braranor.sdata.db.WebSiteBean;
import com.braranor.sdata.gallery.GalleryHelper;
import com.braranor.sdata.model.OperatorConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataConfCenterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static class Recorder implements OperatorChangeObserver {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onHomePageChange(String newValue) {
            calls.add("home " + newValue);
        }

        @Override
        public void onStartUrlChange(String newValue) {
            calls.add("start " + newValue);
        }

        @Override
        public void onEngineNameChange(String newValue) {
            calls.add("engine " + newValue);
            DataConfCenter.getInstance(RuntimeEnvironment.getApplication()).getSearchDataManager()
                    .initSearchEngine(newValue);
        }

        @Override
        public void onInitDataAfter(String oper) {
            calls.add("after " + oper);
        }
    }

    @Test
    public void operatorConfigReportedOnceThenOnlyInitDataAfter() {
        DataConfCenter center = DataConfCenter.getInstance(context);
        Recorder first = new Recorder();
        center.initDataInActivity("unknown_oper", first);
        assertEquals("[home ume://newtab/, start ume://newtab/, engine Google, after unknown_oper]",
                first.calls.toString());
        assertEquals("Google", CacheUtils.getString(context, "original_restore_default_search_engine", null));
        assertEquals("ume://newtab/", CacheUtils.getString(context, "original_default_homepage_url", null));

        Recorder second = new Recorder();
        center.initDataInActivity("unknown_oper", second);
        assertEquals("[after unknown_oper]", second.calls.toString());

        OperatorConfigBean.SettingsBean settings = center.getHomeDataManger().getOperatorConfigSettings();
        assertTrue(settings.isEnableJavascript());
        assertTrue(center.getHomeDataManger().getDefaultSearchEngine().isSupportSearchMutiSelect());
    }

    @Test
    public void defaultEngineChoiceAndSearchUrl() {
        SearchDataManager search = DataConfCenter.getInstance(context).getSearchDataManager();
        ArrayList<SettingEnginesBean> engines = search.getSettingSearchEngines();
        assertEquals(1, search.getDefaultSearchEngine(engines, "Bing"));
        assertEquals(0, search.getDefaultSearchEngine(engines, "No such engine"));
        assertEquals(0, search.getDefaultSearchEngine(engines, null));

        assertNull(search.getDefaultSearchEngineName());
        search.initSearchEngine("Google");
        search.setDefaultSearchEngineName("Bing");
        SearchDataManager reloaded = new SearchDataManager(context);
        assertEquals("Bing", reloaded.getDefaultSearchEngineName());
        assertEquals("https://www.bing.com/search?q=a%20b%26c", reloaded.getSearchUrl("a b&c"));
        reloaded.setDefaultSearchEngineName(null);
        assertEquals("Google", reloaded.getDefaultSearchEngineName());
    }

    @Test
    public void bundledSitesWithIconsThenAddedSiteKeptAfterReload() {
        ArrayList<WebSiteBean> sites = HomeDataManager.getWebSites(context);
        assertEquals(6, sites.size());
        assertEquals(2, HomeDataManager.getWebSitesFixed(context));
        for (WebSiteBean site : sites) {
            String icon = site.getIcon().substring("icon_homepage_".length());
            assertNotNull(icon, GalleryHelper.getBitmapFromAssets(icon, context));
        }
        assertNotNull(GalleryHelper.getBitmapFromAssets("add_topsite_icon.png", context));
        assertNull(GalleryHelper.getBitmapFromAssets("none.png", context));

        WebSiteBean added = HomeDataManager.addTopSite("Example", "https://example.com/", null);
        assertEquals("https://example.com/", added.getUrl());
        ArrayList<WebSiteBean> reloaded = HomeDataManager.getWebSites(context);
        assertEquals(7, reloaded.size());
        assertEquals(sites.get(0).getUrl(), reloaded.get(0).getUrl());
        assertEquals("Example", reloaded.get(6).getTitle());
    }
}
