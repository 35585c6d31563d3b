package com.braranor.commontools.identity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel id (cid) and operator (oper) the app is built for, read once from the manifest's
 * meta-data UME_CID and UME_OPER.
 */
public class Identity {
  private static final Identity sInstance = new Identity();
  private String cid;
  private String oper;

  public static Identity getInstance() {
    return sInstance;
  }

  /** Reads the configuration once; a non-null cid stands in for the configured channel. */
  public synchronized void init(Context context, String channel) {
    if (channel != null) {
      cid = channel;
    }
    if (oper != null) {
      return;
    }
    Bundle meta = null;
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      meta = info.metaData;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    if (cid == null) {
      cid = meta == null ? "" : meta.getString("UME_CID", "");
    }
    oper = meta == null ? "" : meta.getString("UME_OPER", "");
  }

  public String getCid() {
    return cid;
  }

  public String getOper() {
    return oper;
  }
}
