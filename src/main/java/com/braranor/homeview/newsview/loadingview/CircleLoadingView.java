/*
 * Draws a 270-degree arc whose start angle comes from the uptime clock, so each frame puts the arc
 * where the time says instead of stepping a counter. startLoading sets the flag and asks for a
 * draw; while the flag holds, each onDraw schedules the next frame. Clearing the flag ends the
 * loop once the pending frame has drawn.
 */
package com.braranor.homeview.newsview.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc shown while a news page loads.
 */
public class CircleLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean loading;

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#1e88e5"));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void startLoading() {
        loading = true;
        invalidate();
    }

    public void stopLoading() {
        loading = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroked arc inside the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // One turn a second.
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
        // At uptime 1250 ms the start is 250 × 360 / 1000 = 90 degrees, and the arc sweeps 270
        // degrees from there.
        canvas.drawArc(bounds, start, 270, false, paint);
        if (loading) {
            postInvalidateOnAnimation();
        }
    }
}
