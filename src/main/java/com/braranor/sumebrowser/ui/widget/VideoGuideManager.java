/*
 * Adds an inflated guide view over the activity's content view and removes it when the guide or
 * its OK button is tapped. mGuideView is the only state, and it is non-null while the guide is
 * attached.
 */
package com.braranor.sumebrowser.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.utils.CacheUtils;

/**
 * The one-time guide to the video sniffer, laid over the browser screen until tapped away. Once
 * shown it is stored as video_guide_is_show and not shown again.
 */
public class VideoGuideManager {

    private final Activity mActivity;
    private View mGuideView;

    public VideoGuideManager(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        // A second call while the guide is up would stack another overlay, so it returns.
        if (mActivity.isFinishing() || mGuideView != null) {
            return;
        }
        ViewGroup root = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // Inflating against root without attaching gives the view layout params from the content
        // frame before addView.
        mGuideView = LayoutInflater.from(mActivity).inflate(R.layout.layout_video_guide, root, false);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        };
        mGuideView.setOnClickListener(dismiss);
        mGuideView.findViewById(R.id.video_guide_ok).setOnClickListener(dismiss);
        root.addView(mGuideView);
        // The flag is written as soon as the guide is added, not when the user dismisses it.
        CacheUtils.putBoolean(mActivity, "video_guide_is_show", true);
    }

    public void release() {
        if (mGuideView != null && mGuideView.getParent() != null) {
            ((ViewGroup) mGuideView.getParent()).removeView(mGuideView);
        }
        mGuideView = null;
    }
}
