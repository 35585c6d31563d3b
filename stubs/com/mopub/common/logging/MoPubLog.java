/*
 * Stand-in for the MoPub SDK (com.mopub): log levels.
 */
package com.mopub.common.logging;

public class MoPubLog {
  public enum LogLevel {
    DEBUG
  }
}
