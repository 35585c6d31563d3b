/*
 * Keeps the crop rectangle in bitmap units and draws it with a shaded surround and four corner
 * squares. Touches are divided by scale and the canvas is multiplied by it, so frame and sizes
 * never need pixel conversion. A down event picks move, resize or nothing for the whole gesture.
 */
package com.braranor.browser.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.scrawl.res.R;

/**
 * A crop frame over the captured screen: dragging inside moves it, dragging a corner resizes it.
 * Its coordinates are those of the captured bitmap: dp while the density is scaled (as
 * CaptureWindow measures and ScreenshotUtils captures then), shown and touched in pixels.
 */
public class CropView extends View {

	/**
	 * Drag modes. One is set on ACTION_DOWN and kept until the gesture ends.
	 */
	private static final int NONE = 0;
	private static final int MOVE = 1;
	private static final int RESIZE = 2;

	private final int width;
	private final int height;
	private final RectF frame;
	/**
	 * Both sizes are in bitmap units. They are 24 dp turned by density and scale, which gives 24
	 * when scaled and 24 times density otherwise.
	 */
	private final float handleSize;
	private final float minSize;
	/** Pixels per unit of the given sizes. */
	private final float scale;
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mode = NONE;
	private boolean dragLeft;
	private boolean dragTop;
	private float lastX;
	private float lastY;

	public CropView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		// Starts over the middle: for a 400 by 800 bitmap the frame spans 50 to 350 across and 200
		// to 600 down.
		frame = new RectF(width / 8f, height / 4f, width * 7 / 8f, height * 3 / 4f);
		float density = context.getResources().getDisplayMetrics().density;
		scale = ScreenshotUtils.isDensityScaled(context) ? density : 1;
		handleSize = 24 * density / scale;
		minSize = 2 * handleSize;
		shadePaint.setColor(context.getResources().getColor(R.color.scrawl_crop_shade));
		framePaint.setColor(context.getResources().getColor(R.color.scrawl_crop_frame));
		framePaint.setStrokeWidth(2 * density / scale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(Math.round(width * scale), Math.round(height * scale));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.scale(scale, scale);
		canvas.drawRect(0, 0, width, frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, width, height, shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, shadePaint);
		framePaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(frame, framePaint);
		framePaint.setStyle(Paint.Style.FILL);
		// Corner squares are half a handle wide, smaller than the area that grabs a corner.
		float half = handleSize / 4;
		for (float x : new float[] {frame.left, frame.right}) {
			for (float y : new float[] {frame.top, frame.bottom}) {
				canvas.drawRect(x - half, y - half, x + half, y + half, framePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() / scale;
		float y = event.getY() / scale;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A corner counts only when the touch is within handleSize of a vertical and a
				// horizontal edge.
				boolean nearLeft = Math.abs(x - frame.left) < handleSize;
				boolean nearTop = Math.abs(y - frame.top) < handleSize;
				boolean nearX = nearLeft || Math.abs(x - frame.right) < handleSize;
				boolean nearY = nearTop || Math.abs(y - frame.bottom) < handleSize;
				if (nearX && nearY) {
					mode = RESIZE;
					dragLeft = nearLeft;
					dragTop = nearTop;
				} else {
					mode = frame.contains(x, y) ? MOVE : NONE;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MOVE) {
					// Clamps the offset so the frame stays inside the bitmap: with left at 10, a
					// drag of -30 gives dx -10.
					float dx = Math.max(-frame.left, Math.min(x - lastX, width - frame.right));
					float dy = Math.max(-frame.top, Math.min(y - lastY, height - frame.bottom));
					frame.offset(dx, dy);
				} else if (mode == RESIZE) {
					if (dragLeft) {
						// Each dragged edge stays in the bitmap and at least minSize from the
						// opposite edge.
						frame.left = Math.max(0, Math.min(x, frame.right - minSize));
					} else {
						frame.right = Math.min(width, Math.max(x, frame.left + minSize));
					}
					if (dragTop) {
						frame.top = Math.max(0, Math.min(y, frame.bottom - minSize));
					} else {
						frame.bottom = Math.min(height, Math.max(y, frame.top + minSize));
					}
				}
				invalidate();
				break;
			default:
				mode = NONE;
				break;
		}
		// Updated on every event, down included, so the first move measures from the touch point.
		lastX = x;
		lastY = y;
		// Returning false on a down that misses the frame means the rest of that gesture is not
		// delivered here.
		return mode != NONE;
	}

	/**
	 * Returns a new bitmap of the part of the given one under the frame.
	 */
	public Bitmap cropBitmap(Bitmap bitmap) {
		Rect rect = new Rect();
		frame.round(rect);
		// Clipped to the given bitmap so the copy stays inside it. The part is then copied at the
		// same size, with no scaling.
		rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap cropped = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		new Canvas(cropped).drawBitmap(bitmap, rect, new Rect(0, 0, rect.width(), rect.height()), null);
		return cropped;
	}
}
