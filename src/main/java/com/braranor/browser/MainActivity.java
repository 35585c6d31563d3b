/*
 * Splash screen that decides whether to ask for consent before opening the browser. onCreate sets
 * up Identity and the views, then calls showGDPRView, which either shows the consent view or goes
 * straight to skipToBrowser. Every route to the browser passes through startAndFinish, which
 * checks free storage and finishes this activity whether or not the browser starts. The skip
 * button clears both timeout runnables through HandlerUtils before navigating.
 */
package com.braranor.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.identity.Identity;
import com.braranor.commontools.permisssion.PermissionsChecker;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.FileVolumUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.sdata.model.AdConModel;
import com.braranor.sumebrowser.ui.widget.GDPRView;

import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to turn a day count into a time span.
     */
    private static final long DAY_INTERVAL_TIME = 86400000;
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 17;
    private GDPRView mGDPRView;
    private Context mContext;
    private Identity mIdentity;
    private ImageView logoView;
    private View mSkipAd;
    /**
     * When run, stops waiting and opens the browser; the skip button asks HandlerUtils to remove
     * it before it navigates.
     */
    private Runnable mRequestAdTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            skipToBrowser();
        }
    };

    private Runnable mAdShowTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            skipToBrowser();
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = getApplicationContext();
        mIdentity = Identity.getInstance();
        // Identity must be initialised here, before showGDPRView reads its channel id.
        mIdentity.init(mContext, null);
        //初始化view
        initView();
        //显示GDPR
        showGDPRView();
    }


    private void initView() {
        mSkipAd = findViewById(com.braranor.browser.oemtn.R.id.ad_skip);
        mSkipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandlerUtils.removeRunnable(mRequestAdTimeoutRunnable);
                HandlerUtils.removeRunnable(mAdShowTimeoutRunnable);
                skipToBrowser();
            }
        });
        mGDPRView = (GDPRView) findViewById(R.id.gdpr_view);
        logoView = (ImageView)findViewById(R.id.logo_view);
    }

    private void skipToBrowser() {
        // Reusing the launching intent keeps its action, data and extras, so whatever opened the
        // splash is handed on to the browser; a new intent is built only when none exists.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent(MainActivity.this, com.braranor.sumebrowser.BrowserActivity.class);
        } else {
            intent.setClass(MainActivity.this, com.braranor.sumebrowser.BrowserActivity.class);
        }
        startAndFinish(intent);
    }

    private void startAndFinish(Intent intent) {
        // Without enough free storage the browser is not started, but the splash still finishes
        // after showing the toast.
        if(FileVolumUtils.isSDHasFreeSize()){
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(mContext, com.braranor.sdata.R.string.not_enough_space, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGDPRView != null)
            mGDPRView.release();
    }

    /**
     * Returns true only for a non-null, enabled config whose interval has passed. Interval 0 means
     * show every time; otherwise the stored time plus the interval in days must be reached, e.g.
     * interval 3 needs 259,200,000 ms after last_ad_time. A missing time reads as 0, so the first
     * check passes for ordinary intervals. The int interval is widened to long before the
     * multiplication.
     */
    private boolean isShowAd(AdConModel.AdsConBean adsConBean) {
        if (adsConBean != null) {
            if (!adsConBean.isShow()) {
                return false;
            }
            int intervalDays = adsConBean.getShowTimes();
            if(intervalDays == 0 ) return true;
            SharedPreferences preferences = super.getPreferences(Context.MODE_PRIVATE);
            long lastAdTime = preferences.getLong("last_ad_time", 0);
            //广告不在累计展示天数
            if (System.currentTimeMillis() >= lastAdTime + intervalDays * DAY_INTERVAL_TIME) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取当前的零时时间
     */
    @SuppressWarnings("deprecation")
    public Date getTimesMorning() {
        // Builds midnight at the start of today in the default time zone by zeroing the hour,
        // minute, second and millisecond fields of the current time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 显示GDPRView, 未同意过且渠道为ZTE时显示，同意后就不需要显示了。
     */
    private void showGDPRView() {
        // Consent is asked only when no stored agreement exists and the channel id equals the
        // fixed value; in every other case the splash proceeds straight to the browser.
        if (!CacheUtils.getBoolean(mContext, "isAgreeGDPRRule", false) && "ZTE".equals(mIdentity.getCid())) {
            mGDPRView.setVisibility(View.VISIBLE);
            mGDPRView.setSkipListener(new GDPRView.SkipListener() {
                @Override
                public void onAgree() {
                    CacheUtils.putBoolean(MainActivity.this.mContext, "isAgreeGDPRRule", true);
                    CacheUtils.putBoolean(MainActivity.this.mContext, "EUInfoCollection", true);
                    skipToBrowser();
                    AnalyticsProxy.logGDPREvent(mContext, "gdpr_agree");
                }

                @Override
                public void onDisagree() {
                    AnalyticsProxy.logGDPREvent(mContext, "gdpr_disagree");
                    mGDPRView.setVisibility(View.GONE);
                    // Stores false explicitly, posts bus event 305, then finishes and ends the
                    // process, so the browser is not opened after a refusal.
                    CacheUtils.putBoolean(MainActivity.this.mContext, "isAgreeGDPRRule", false);
                    AppBus.getInstance().post(new BusEvent(305));
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
        } else {
            skipToBrowser();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The logo's top margin is 150dp in portrait and 70dp otherwise, converted to pixels
        // through DensityUtils.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            setLogoTopMargin(150);
        }else{
            setLogoTopMargin(70);
        }
    }

    private void setLogoTopMargin(int topMarginDp){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)logoView.getLayoutParams();
        params.setMargins(0, DensityUtils.dip2px(mContext, topMarginDp), 0, 0);
        logoView.setLayoutParams(params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both outcomes continue to showGDPRView, so a denied permission does not stop startup.
        if (PermissionsChecker.hasAllPermissionsGranted(grantResults)) {
            showGDPRView();
        } else {
            showGDPRView();
        }
    }
}
