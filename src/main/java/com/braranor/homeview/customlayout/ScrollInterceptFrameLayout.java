package com.braranor.homeview.customlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that asks its listener, on each move, whether to take the gesture from its children;
 * once taken, the moves (dx/dy since the last one) and the end go to the listener. Distances are
 * taken on the screen, as the listener may move the frame itself with the finger.
 */
public class ScrollInterceptFrameLayout extends FrameLayout {

    public interface ScrollInterceptionListener {
        /**
         * dx/dy: the distance from the down point. intercepted: what the frame itself would do.
         */
        boolean shouldInterceptTouch(MotionEvent event, boolean intercepted, float dx, float dy);

        void onTouchDown(MotionEvent event);

        void onTouchMove(MotionEvent event, float dx, float dy);

        void onTouchUp(MotionEvent event);
    }

    private ScrollInterceptionListener mListener;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public ScrollInterceptFrameLayout(Context context) {
        this(context, null);
    }

    public ScrollInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollInterceptionListener(ScrollInterceptionListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (mListener == null) {
            return intercepted;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDownY = mLastY = ev.getRawY();
                mDragging = false;
                mListener.onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev, intercepted);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onTouchUp(ev);
                break;
            default:
                break;
        }
        return intercepted || mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkDrag(ev, false);
                } else {
                    float dx = ev.getRawX() - mLastX;
                    float dy = ev.getRawY() - mLastY;
                    mLastX = ev.getRawX();
                    mLastY = ev.getRawY();
                    mListener.onTouchMove(ev, dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mListener.onTouchUp(ev);
                break;
            default:
                break;
        }
        // The frame keeps the gesture it was given, so the moves after a down on its free space
        // reach the listener too.
        return true;
    }

    private void checkDrag(MotionEvent ev, boolean intercepted) {
        if (!mDragging && mListener.shouldInterceptTouch(ev, intercepted, ev.getRawX() - mDownX, ev.getRawY() - mDownY)) {
            mDragging = true;
            mLastX = ev.getRawX();
            mLastY = ev.getRawY();
        }
    }
}
