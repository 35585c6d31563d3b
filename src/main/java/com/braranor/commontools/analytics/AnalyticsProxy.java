/*
 * Static methods that each write one info line through UmeLogger. Each line starts with the event
 * kind and is followed by the given values, most as name=value pairs.
 */
package com.braranor.commontools.analytics;

import android.content.Context;

import com.braranor.commontools.logger.UmeLogger;

/** Records the app's analytics events; each event goes to the app's log. */
public class AnalyticsProxy {

  /**
   * Arguments fill the placeholders in order, so event, the last parameter, is passed first.
   */
  public static void logEvent(Context context, int position, String title, String url, String event) {
    UmeLogger.i("event %s position=%d title=%s url=%s", event, position, title, url);
  }

  public static void logButtonClickEvent(Context context, String button, String from) {
    UmeLogger.i("button_click %s from=%s", button, from);
  }

  public static void logMenuEvent(Context context, String event) {
    UmeLogger.i("menu %s", event);
  }

  public static void logGDPREvent(Context context, String event) {
    UmeLogger.i("gdpr %s", event);
  }

  public static void logHomepageStartUpEvent(Context context, String startPageName, String url) {
    UmeLogger.i("homepage_startup %s url=%s", startPageName, url);
  }

  public static void logNewsClickEvent(Context context, String event) {
    UmeLogger.i("news_click %s", event);
  }

  /**
   * duration goes in as a bare number with no unit attached.
   */
  public static void logNewsRequestEvent(Context context, long duration, boolean success, int errorCode) {
    UmeLogger.i("news_request duration=%d success=%b error=%d", duration, success, errorCode);
  }

  public static void logNewsShowEvent(Context context, int count, String event) {
    UmeLogger.i("news_show %s count=%d", event, count);
  }

  public static void logNewsToppingEvent(Context context) {
    // The only method with no details: the line is the event name alone.
    UmeLogger.i("news_topping");
  }

  public static void logRestoreTabsEvent(Context context, String event) {
    UmeLogger.i("restore_tabs %s", event);
  }

  /**
   * action leads, followed by description and title in parameter order.
   */
  public static void logVideoListAdEvent(Context context, String action, String description, String title) {
    UmeLogger.i("video_list_ad %s description=%s title=%s", action, description, title);
  }
}
