/*
 * Builds and shows a consent dialog on the given activity and keeps it in mDialog so release() can
 * close it. Agreeing writes two boolean flags through CacheUtils and logs an analytics event;
 * disagreeing only logs and writes no flag.
 */
package com.braranor.sumebrowser.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.utils.CacheUtils;

/**
 * The browser's consent prompt for users in the EU countries: agreeing is stored as
 * isAgreeGDPRRule, so the prompt stops; disagreeing only closes it until the next start.
 */
public class GDPRManager {

    private final Activity mActivity;
    private AlertDialog mDialog;

    public GDPRManager(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        // A dialog shown on a finishing activity can fail to attach its window, so nothing is
        // built then.
        if (mActivity.isFinishing()) {
            return;
        }
        // The dialog can't be cancelled, so back presses and outside taps don't close it; only the
        // two buttons end it, and the dialog closes after either one.
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.gdpr_title)
                .setMessage(R.string.gdpr_message)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreement sets both isAgreeGDPRRule and EUInfoCollection to true;
                        // nothing in this class ever writes them false.
                        CacheUtils.putBoolean(mActivity, "isAgreeGDPRRule", true);
                        CacheUtils.putBoolean(mActivity, "EUInfoCollection", true);
                        AnalyticsProxy.logGDPREvent(mActivity, "gdpr_agree");
                    }
                })
                .setNegativeButton(R.string.gdpr_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsProxy.logGDPREvent(mActivity, "gdpr_disagree");
                    }
                })
                .show();
    }

    public void release() {
        // Call this when the activity goes away, so a showing dialog is dismissed rather than
        // leaked with its window. Calling it twice, or before show(), does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
