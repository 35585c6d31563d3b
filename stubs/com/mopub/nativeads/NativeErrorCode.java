/*
 * Stand-in for the MoPub SDK (com.mopub): why a native ad did not load.
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
  NO_AD_UNIT_ID(1, "No ad unit id");

  private final int intCode;
  private final String message;

  NativeErrorCode(int intCode, String message) {
    this.intCode = intCode;
    this.message = message;
  }

  public int getIntCode() {
    return intCode;
  }

  @Override
  public String toString() {
    return message;
  }
}
