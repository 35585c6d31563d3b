/*
 * Stand-in for the DU Ad Platform SDK (com.duapps.ad), an ad service that is not rebuilt here: a
 * plain replacement with the members this app calls.
 */
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {

  /**
   * Takes the network's JSON settings (the baidu_ad_json_*.txt assets). The stand-in serves every
   * slot alike, so it keeps nothing from them.
   */
  public static void init(Context context, String json) {
  }
}
