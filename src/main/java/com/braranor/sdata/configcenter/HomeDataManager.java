package com.braranor.sdata.configcenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.sdata.ConfigHelper;
import com.braranor.sdata.db.WebSiteBean;
import com.braranor.sdata.model.OperatorConfigBean;
import com.braranor.sdata.model.SearchEngineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The operator's configuration (assets/sdata/operator_config.json, an entry per operator and a
 * "default" one) and the home page's sites: the bundled ones of assets/sdata/websites.json until
 * the user adds one, then the user's list.
 */
public class HomeDataManager {
    private static final String OPERATOR_CONFIG = "sdata/operator_config.json";
    private static final String WEBSITES_CONFIG = "sdata/websites.json";
    private static final String KEY_WEB_SITES = "sdata_web_sites";
    private static final String KEY_OPER = "sdata_oper";

    /** The context the static site methods last saw; addTopSite stores through it. */
    private static Context sContext;
    private final Context mContext;

    HomeDataManager(Context context) {
        mContext = context;
        sContext = context;
    }

    void setOper(String oper) {
        CacheUtils.putString(mContext, KEY_OPER, oper);
    }

    /** The configuration of the operator last loaded, or the "default" one. */
    OperatorConfigBean getOperatorConfig() {
        JSONObject all = ConfigHelper.readConfig(mContext, OPERATOR_CONFIG, JSONObject.class);
        if (all == null) {
            return null;
        }
        String oper = CacheUtils.getString(mContext, KEY_OPER, null);
        String key = !TextUtils.isEmpty(oper) && all.containsKey(oper) ? oper : "default";
        return all.getObject(key, OperatorConfigBean.class);
    }

    public OperatorConfigBean.SettingsBean getOperatorConfigSettings() {
        OperatorConfigBean config = getOperatorConfig();
        return config != null ? config.getSettings() : null;
    }

    public SearchEngineBean getDefaultSearchEngine() {
        OperatorConfigBean config = getOperatorConfig();
        return config != null ? config.getSearchEngine() : null;
    }

    /** A new list on each call, so the caller may change it. */
    public static synchronized ArrayList<WebSiteBean> getWebSites(Context context) {
        sContext = context.getApplicationContext();
        String json = CacheUtils.getString(context, KEY_WEB_SITES, null);
        if (json == null) {
            JSONObject config = ConfigHelper.readConfig(context, WEBSITES_CONFIG, JSONObject.class);
            json = config != null ? config.getString("sites") : null;
        }
        ArrayList<WebSiteBean> list = new ArrayList<>();
        if (json != null) {
            list.addAll(JSON.parseArray(json, WebSiteBean.class));
        }
        return list;
    }

    /** How many sites at the head of the list the user cannot delete. */
    public static int getWebSitesFixed(Context context) {
        sContext = context.getApplicationContext();
        JSONObject config = ConfigHelper.readConfig(context, WEBSITES_CONFIG, JSONObject.class);
        return config != null ? config.getIntValue("fixed") : 0;
    }

    /** Stores the list the user edited in place of the stored one. */
    public static synchronized void saveWebSites(Context context, List<WebSiteBean> list) {
        sContext = context.getApplicationContext();
        CacheUtils.putString(context, KEY_WEB_SITES, JSON.toJSONString(list));
    }

    /** Appends a site to the stored list and returns it. */
    public static synchronized WebSiteBean addTopSite(String title, String url, String icon) {
        WebSiteBean bean = new WebSiteBean(title, url, icon);
        ArrayList<WebSiteBean> list = getWebSites(sContext);
        list.add(bean);
        CacheUtils.putString(sContext, KEY_WEB_SITES, JSON.toJSONString(list));
        return bean;
    }
}
