package com.braranor.sdata.configcenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.braranor.commontools.utils.AssetsUtil;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sdata.db.SettingEnginesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search engines of assets/sdata/search_engines.json and the one in use: the user's choice,
 * else the operator's engine.
 */
public class SearchDataManager {
    private static final String ENGINES_CONFIG = "sdata/search_engines.json";
    private static final String KEY_ENGINE_NAME = "sdata_search_engine_name";
    private static final String KEY_OPER_ENGINE_NAME = "sdata_oper_search_engine_name";

    private final Context mContext;

    SearchDataManager(Context context) {
        mContext = context;
    }

    public ArrayList<SettingEnginesBean> getSettingSearchEngines() {
        ArrayList<SettingEnginesBean> list = new ArrayList<>();
        String json = AssetsUtil.getStringFromAssetsFile(mContext, ENGINES_CONFIG);
        if (!TextUtils.isEmpty(json)) {
            list.addAll(JSON.parseArray(json, SettingEnginesBean.class));
        }
        return list;
    }

    public String getDefaultSearchEngineName() {
        String name = CacheUtils.getString(mContext, KEY_ENGINE_NAME, null);
        return !TextUtils.isEmpty(name) ? name
                : CacheUtils.getString(mContext, KEY_OPER_ENGINE_NAME, null);
    }

    /** Kept across restarts; null goes back to the operator's engine. */
    public void setDefaultSearchEngineName(String name) {
        CacheUtils.putString(mContext, KEY_ENGINE_NAME, name);
    }

    /** The index of the named engine in the list; 0 (the first) when it is not there. */
    public int getDefaultSearchEngineIndex(List<SettingEnginesBean> list, String name) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getSearch_engine_name(), name)) {
                return i;
            }
        }
        return 0;
    }

    /** Sets the operator's engine, used while the user has chosen none. */
    public void initSearchEngine(String name) {
        CacheUtils.putString(mContext, KEY_OPER_ENGINE_NAME, name);
    }

    /** The engine in use's address for a search of these words, or null with no engines. */
    public String getSearchUrl(String keyword) {
        ArrayList<SettingEnginesBean> list = getSettingSearchEngines();
        if (list.isEmpty()) {
            return null;
        }
        SettingEnginesBean engine = list.get(getDefaultSearchEngineIndex(list, getDefaultSearchEngineName()));
        return engine.getSearch_engine_url().replace("{searchTerms}", Uri.encode(keyword));
    }
}
