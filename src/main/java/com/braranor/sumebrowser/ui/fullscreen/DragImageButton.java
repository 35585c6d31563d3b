/*
 * A full-size overlay holding one 48dp ImageView, which is placed at the right edge halfway down
 * after every size change. onButtonTouch moves the button with the finger once the movement passes
 * the touch slop, clamped to the overlay's bounds. A touch that never got that far becomes
 * performClick, and the click listener forwards it to the OnDragClickListener. mDownX, mDownY and
 * mDragging carry the state of one gesture from event to event.
 */
package com.braranor.sumebrowser.ui.fullscreen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.utils.DensityUtils;

/**
 * The floating full-screen button: laid over the whole screen, it holds one small button at the
 * right edge that the finger can drag anywhere; a tap (no drag) is reported as onDragClick.
 * Touches beside the button reach the page below.
 */
public class DragImageButton extends FrameLayout {

    public interface OnDragClickListener {
        void onDragClick();
    }

    private final ImageView mButton;
    /**
     * System touch slop in pixels: how far the finger may move before the touch counts as a drag
     * rather than a tap.
     */
    private final int mTouchSlop;
    private OnDragClickListener mListener;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public DragImageButton(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mButton = new ImageView(context);
        mButton.setImageResource(R.drawable.fullscreen_drag_button);
        mButton.setContentDescription(context.getString(R.string.fullscreen_button));
        int size = DensityUtils.dip2px(context, 48);
        addView(mButton, new LayoutParams(size, size));
        mButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onButtonTouch(v, event);
            }
        });
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDragClick();
                }
            }
        });
    }

    /**
     * Takes an OnDragClickListener, so it overloads View.setOnClickListener rather than replacing
     * it.
     */
    public void setOnClickListener(OnDragClickListener listener) {
        mListener = listener;
    }

    /**
     * Puts the button back at the right edge, halfway down, for the new screen size.
     */
    public void updateLayout() {
        // Posted so it runs after the pending layout, when both sizes are known. On a 1080x1920
        // overlay with a 144px button, it puts the button at x 936 and y 888.
        post(new Runnable() {
            @Override
            public void run() {
                mButton.setX(Math.max(0, getWidth() - mButton.getWidth()));
                mButton.setY(Math.max(0, (getHeight() - mButton.getHeight()) / 2f));
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    private boolean onButtonTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the button moves under the finger;
                // coordinates relative to the button would shift as it moves.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Once a drag has started, it stays a drag for the rest of the gesture, even when
                // later steps are shorter than the slop.
                if (mDragging || Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    // Each move adds the delta since the last event and clamps to the overlay:
                    // with a 1000px overlay and a 144px button, x stays within 0 to 856.
                    v.setX(Math.max(0, Math.min(getWidth() - v.getWidth(), v.getX() + dx)));
                    v.setY(Math.max(0, Math.min(getHeight() - v.getHeight(), v.getY() + dy)));
                    // The reference point moves to the current position, so the next delta counts
                    // only the new movement.
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // The listener returns true and so consumes every event, which means the
                    // view's own click detection never runs; performClick is the only path to the
                    // click listener.
                    v.performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
