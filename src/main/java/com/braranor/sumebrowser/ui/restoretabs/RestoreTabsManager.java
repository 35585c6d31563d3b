/*
 * Shows a one-time popup above the bottom bar offering to restore tabs, and reports a tap on it
 * through RestoreListener. The activity is held weakly, so show does nothing once it has been
 * collected. Each popup dismisses itself when tapped, when closed, or after five seconds via
 * DismissRunnable, which checks that the activity is still alive first.
 */
package com.braranor.sumebrowser.ui.restoretabs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.sumebrowser.ui.bottombar.Bottombar;

import java.lang.ref.WeakReference;

public class RestoreTabsManager {

	private RestoreListener listener;
	private WeakReference<Activity> activityRef;
	private Bottombar bottombar;

	public RestoreTabsManager(Activity activity, Bottombar bottombar) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.bottombar = bottombar;
	}

	public void show() {
		final Activity activity = getActivity();
		if (activity != null) {
			showPopup(activity);
		}
	}

	private Activity getActivity() {
		return activityRef != null ? activityRef.get() : null;
	}

	private void showPopup(final Activity activity) {
		try {
			LinearLayout contentView = (LinearLayout) LayoutInflater
					.from(activity)
					.inflate(R.layout.pop_restore_tabs, null);

			// The constructor asks for a focusable window, but the later setFocusable(false)
			// overrides that. Outside touches therefore pass through instead of being absorbed.
			final PopupWindow popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
			popupWindow
					.setAnimationStyle(R.style.default_browser_pop_anim_style);

			int[] location = new int[2];
			bottombar.getLocationOnScreen(location);
			// With Gravity.BOTTOM the y value is measured up from the screen bottom: bar height
			// minus 2 dp plus the status bar height. For example, a 144 px bar, 6 px for 2 dp and
			// a 72 px status bar give 210.
			popupWindow.showAtLocation(
					bottombar,
					Gravity.BOTTOM,
					location[0],
					(int)activity.getResources().getDimension(com.braranor.sdata.R.dimen.bottombar_height)
							- DensityUtils.dip2px(activity, 2)
					        + DensityUtils.statusBarHeight(activity));

			LinearLayout container = (LinearLayout) contentView
					.findViewById(R.id.restore_tabs_container);
			ImageView closeView = (ImageView) contentView
					.findViewById(R.id.restore_tabs_close);
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is optional; the event is logged and the popup dismissed even
					// without one.
					if (listener != null) {
						listener.onRestoreClick();
					}
					logEvent(activity, "restore_tabs_click");
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			closeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			// Each call to show schedules its own timer that holds its own window, so popups from
			// repeated calls close independently.
			HandlerUtils.postOnMainThreadDelay(
					new DismissRunnable(popupWindow), 5 * 1000);
		} catch (Exception e) {
			UmeLogger.i("restore tabs error=%s", e.getMessage());
		}
	}

	/**
	 * Clears the listener so later taps on a still-visible popup only log and dismiss.
	 */
	public void release() {
		if (listener != null) {
			listener = null;
		}
	}

	private void logEvent(Context context, String event) {
		AnalyticsProxy.logRestoreTabsEvent(context, event);
	}

	private class DismissRunnable implements Runnable {

		private PopupWindow popupWindow;

		public DismissRunnable(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}

		@Override
		public void run() {
			Activity activity = getActivity();
			// Skips dismissal if the activity is gone, destroyed or finishing, or if the popup was
			// already closed by a tap.
			if (activity != null && !activity.isDestroyed()
					&& !activity.isFinishing() && popupWindow != null
					&& popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	public void setListener(RestoreListener listener) {
		this.listener = listener;
	}

	public interface RestoreListener {
		public void onRestoreClick();
	}
}
