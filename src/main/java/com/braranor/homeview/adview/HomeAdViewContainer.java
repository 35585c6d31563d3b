/*
 * A FrameLayout that holds at most one ad view. loadAd creates a fresh AdSourceManager and starts
 * its source chain. onAdFilled moves the manager's view in, sizes it by the height in the view's
 * own layout params, and passes that height to the listener. hideAd reports 0 and hides the frame;
 * destroy releases the manager.
 */
package com.braranor.homeview.adview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braranor.browser.ad.source.AdSourceManager;

/**
 * The home page's ad strip: loads through AdSourceManager (config 7), shows the first ad that
 * fills and reports the strip's height to its listener.
 */
public class HomeAdViewContainer extends FrameLayout implements AdSourceManager.AdLoadListener {
  public interface OnHeightChangedListener {
    void onHeightChanged(int newHeight);
  }

  private AdSourceManager adSourceManager;
  private OnHeightChangedListener listener;
  private boolean adShown;

  public HomeAdViewContainer(Context context) {
    super(context);
  }

  public void setListener(OnHeightChangedListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    this.adSourceManager = new AdSourceManager(getContext());
    this.adSourceManager.setListener(this);
    this.adSourceManager.loadNextSource();
  }

  @Override
  public void onAdFilled() {
    View adView = this.adSourceManager.getView();
    if (adView == null) {
      return;
    }
    // A view can have only one parent, and addView throws IllegalStateException if the view is
    // still attached elsewhere.
    if (adView.getParent() != null) {
      ((ViewGroup) adView.getParent()).removeView(adView);
    }
    // Removes any earlier ad so only one is shown.
    removeAllViews();
    // The ad classes give their view its height in its layout params.
    int height = adView.getLayoutParams().height;
    // The ad spans the full width and keeps the height it came with.
    addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    this.adShown = true;
    if (this.listener != null) {
      this.listener.onHeightChanged(height);
    }
  }

  public boolean isAdShown() {
    return this.adShown;
  }

  public void hideAd() {
    this.adShown = false;
    removeAllViews();
    // GONE takes the strip out of layout, which matches the height of 0 reported next.
    setVisibility(View.GONE);
    if (this.listener != null) {
      this.listener.onHeightChanged(0);
    }
  }

  public void destroy() {
    if (this.adSourceManager != null) {
      // Unlike hideAd, this tells the listener of no height change.
      this.adSourceManager.destroy();
    }
    removeAllViews();
    this.adShown = false;
  }
}
