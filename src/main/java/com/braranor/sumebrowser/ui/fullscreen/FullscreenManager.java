package com.braranor.sumebrowser.ui.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser controls (the toolbar's container at the top, the bottom bar) in or out of view.
 * Hidden controls are moved off the screen, the status bar is hidden and the page gets the whole
 * screen; listeners are told the space the controls take.
 */
public class FullscreenManager {

    public interface FullscreenListener {
        /**
         * Pixels the controls cover at the top and at the bottom of the page.
         */
        void onControlsOffsetChanged(int top, int bottom);
    }

    private final Activity mActivity;
    private final View mControlContainer;
    private final View mBottomControls;
    private final int mTopHeight;
    private final int mBottomHeight;
    private final List<FullscreenListener> mListeners = new ArrayList<>();
    private boolean mControlsShown = true;

    /**
     * The heights are dimension resource ids. The selector is the screen's; the controls do not
     * depend on the tab.
     */
    public FullscreenManager(Activity activity, TabModelSelector selector, View controlContainer,
                             int topHeightRes, View bottomControls, int bottomHeightRes) {
        mActivity = activity;
        mControlContainer = controlContainer;
        mBottomControls = bottomControls;
        mTopHeight = activity.getResources().getDimensionPixelSize(topHeightRes);
        mBottomHeight = activity.getResources().getDimensionPixelSize(bottomHeightRes);
    }

    public void addListener(FullscreenListener listener) {
        mListeners.add(listener);
        listener.onControlsOffsetChanged(getTopOffset(), getBottomOffset());
    }

    public void removeListener(FullscreenListener listener) {
        mListeners.remove(listener);
    }

    public void showControls() {
        mControlsShown = true;
        updateControls();
    }

    public void hideControls() {
        mControlsShown = false;
        updateControls();
    }

    /**
     * Puts the controls, the status bar and the page where the current state has them, after the
     * bars were shown or hidden.
     */
    public void updateControls() {
        mControlContainer.setTranslationY(mControlsShown ? 0 : -mTopHeight);
        mBottomControls.setTranslationY(mControlsShown ? 0 : mBottomHeight);
        if (mControlsShown) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        for (FullscreenListener listener : mListeners) {
            listener.onControlsOffsetChanged(getTopOffset(), getBottomOffset());
        }
    }

    private int getTopOffset() {
        return mControlsShown && mControlContainer.getVisibility() == View.VISIBLE ? mTopHeight : 0;
    }

    private int getBottomOffset() {
        return mControlsShown && mBottomControls.getVisibility() == View.VISIBLE ? mBottomHeight : 0;
    }
}
