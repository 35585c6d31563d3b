package com.braranor.browser.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.braranor.browser.ad.mopub.MopubSdkHelper;
import com.braranor.browser.ads.baidu.BaiduAdConfig;
import com.braranor.browser.ads.facebook.PlacementIds;
import com.braranor.commontools.utils.AssetsUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared pieces of the ad tests: a recording listener, app variants, the ids' reset, the ad
 * events logged and an ads configuration of the test's own.
 */
public class AdTestSupport {
  private static final String ADS_CONFIG = "sdata/ads_config.json";

  /**
   * Serves the test's configuration files in place of the shipped assets. Use with
   * {@code @Config(shadows = AdTestSupport.ShadowAssetsUtil.class, instrumentedPackages =
   * "com.braranor.commontools.utils")}.
   */
  @Implements(AssetsUtil.class)
  public static class ShadowAssetsUtil {
    static final Map<String, String> files = new HashMap<>();

    @Implementation
    protected static String getStringFromAssetsFile(Context context, String fileName) {
      if (files.containsKey(fileName)) {
        return files.get(fileName);
      }
      return Shadow.directlyOn(AssetsUtil.class, "getStringFromAssetsFile",
          ClassParameter.from(Context.class, context), ClassParameter.from(String.class, fileName));
    }
  }

  public static void adsConfig(String json) {
    asset(ADS_CONFIG, json);
  }

  /** Serves json as the assets file fileName (e.g. "sdata/news_config.json"). */
  public static void asset(String fileName, String json) {
    ShadowAssetsUtil.files.put(fileName, json);
  }

  /** The ad events logged so far, as "action title" (request, filling, click). */
  public static List<String> adEvents() {
    List<String> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UmeLogger")) {
      if (item.msg.startsWith("video_list_ad ")) {
        String[] parts = item.msg.split(" ");
        events.add(parts[1] + " " + parts[3].substring("title=".length()));
      }
    }
    return events;
  }

  /** Counts the callbacks of one ad. */
  public static class Listener implements AdListener2 {
    public int loaded;
    public int failed;
    public int clicked;

    @Override public void onAdLoadSuccess() {
      loaded++;
    }

    @Override public void onAdLoadFailed(int errCode, String errMsg) {
      failed++;
    }

    @Override public void onAdClicked() {
      clicked++;
    }
  }

  public static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  /** The app as another variant: a context whose package (and application's) is pkg. */
  public static Context variant(final String pkg) {
    return new ContextWrapper(app()) {
      @Override public String getPackageName() {
        return pkg;
      }

      @Override public Context getApplicationContext() {
        return this;
      }
    };
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The ids are static: clears what an earlier test's variant set. */
  public static void resetIds() {
    PlacementIds.nativeAdPlacement = PlacementIds.extraPlacement = PlacementIds.smallNativePlacement = null;
    PlacementIds.nativePlacementSecond = PlacementIds.nativePlacementThird = null;
    PlacementIds.nativePlacementFourth = PlacementIds.bannerPlacement = null;
    PlacementIds.smallNativePlacementSecond = PlacementIds.smallNativePlacementThird = null;
    PlacementIds.smallBannerPlacement = null;
    BaiduAdConfig.slot2Id = BaiduAdConfig.slot3Id = BaiduAdConfig.slot4Id = BaiduAdConfig.slot5Id = 0;
    BaiduAdConfig.slot6Id = BaiduAdConfig.slot7Id = BaiduAdConfig.slot8Id = 0;
    BaiduAdConfig.slot9Id = BaiduAdConfig.slot10Id = 0;
    MopubSdkHelper.primaryUnitId = MopubSdkHelper.secondaryUnitId = null;
    MopubSdkHelper.sdkReady = false;
  }
}
