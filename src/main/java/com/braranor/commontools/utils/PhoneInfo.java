package com.braranor.commontools.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class PhoneInfo {
  private static PhoneInfo sInstance;

  /**
   * Lazily makes the one instance; the context is not used.
   */
  public static synchronized PhoneInfo getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new PhoneInfo();
    }
    return sInstance;
  }

  /** The SIM's country in upper case, else the locale's. */
  public String getCountry(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String country = tm == null ? null : tm.getSimCountryIso();
    // With no SIM the code is empty, and the default locale's country is used instead.
    if (TextUtils.isEmpty(country)) {
      country = Locale.getDefault().getCountry();
    }
    return country == null ? "" : country.toUpperCase(Locale.US);
  }
}
