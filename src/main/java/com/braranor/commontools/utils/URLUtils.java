package com.braranor.commontools.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/** The URL rules the browser relies on. */
public class URLUtils {

  /** A web address, with or without its http/https scheme; other schemes are not. */
  public static boolean isValidUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    return Patterns.WEB_URL.matcher(url.trim()).matches();
  }

  public static boolean isHttpOrHttpsUrl(String url) {
    if (url == null) {
      return false;
    }
    String lower = url.toLowerCase(Locale.US);
    return lower.startsWith("http://") || lower.startsWith("https://");
  }

  /** Puts http:// in front of an address that has no scheme yet. */
  public static String addUrlHeader(String url) {
    if (url == null) {
      return null;
    }
    url = url.trim();
    if (url.contains("://")) {
      return url;
    }
    return "http://" + url;
  }

  private static String host(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    String host = Uri.parse(addUrlHeader(url)).getHost();
    if (host == null) {
      return null;
    }
    host = host.toLowerCase(Locale.US);
    return host.startsWith("www.") ? host.substring(4) : host;
  }

  /** The upper-case first letter of the site's host (www. left out), or "" when there is none. */
  public static String getDomainFirstChar(String url) {
    String host = host(url);
    if (TextUtils.isEmpty(host)) {
      return "";
    }
    return host.substring(0, 1).toUpperCase(Locale.US);
  }

  /** The host's last two labels, such as example.com for https://news.example.com/a. */
  public static String getTopDomainName(String url) {
    String host = host(url);
    if (TextUtils.isEmpty(host)) {
      return "";
    }
    String[] labels = host.split("\\.");
    if (labels.length <= 2) {
      return host;
    }
    return labels[labels.length - 2] + "." + labels[labels.length - 1];
  }
}
