/*
 * Stand-in for the MoPub SDK (com.mopub): the settings the SDK starts with.
 */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {
  public static class Builder {
    /** The stand-in serves every ad unit alike, so it keeps none of these settings. */
    public Builder(String adUnitId) {
    }

    public Builder withLogLevel(MoPubLog.LogLevel level) {
      return this;
    }

    public Builder withLegitimateInterestAllowed(boolean allowed) {
      return this;
    }

    public SdkConfiguration build() {
      return new SdkConfiguration();
    }
  }
}
