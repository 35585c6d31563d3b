/*
 * Stand-in for the MoPub SDK (com.mopub): told when initialising has finished.
 */
package com.mopub.common;

public interface SdkInitializationListener {
  void onInitializationFinished();
}
