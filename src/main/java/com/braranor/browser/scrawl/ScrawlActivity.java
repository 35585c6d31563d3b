/*
 * Copies the held capture into a mutable bitmap and draws each finger movement onto it as a line
 * segment. Save compresses it to a PNG in the app's external pictures folder before posting the
 * path. Touches are mapped back through the image view's matrix, so strokes land under the finger
 * whatever the scale type.
 */
package com.braranor.browser.scrawl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.CaptureEventData;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.scrawl.res.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the capture in CaptureBitmapHolder and lets the finger draw on it. Save writes it as a PNG
 * and posts event 283 with the file's path, which the browser answers with a ScrawlShareDialog.
 */
public class ScrawlActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	private ImageView imageView;
	private Bitmap scrawlBitmap;
	private Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX;
	private float lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a TopHeight of 0 the window is made full screen. requestWindowFeature has to run
		// before setContentView.
		if (getIntent().getIntExtra("TopHeight", 0) == 0) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.scrawl_activity);
		setRequestedOrientation(getIntent().getIntExtra("Orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		Bitmap capture = CaptureBitmapHolder.getInstance().bitmap;
		// Without a usable capture there is nothing to draw on, so the activity ends at once.
		if (capture == null || capture.isRecycled()) {
			finish();
			return;
		}
		// Drawing goes into this mutable copy, so the held bitmap itself is not drawn on.
		scrawlBitmap = capture.copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(scrawlBitmap);
		paint.setColor(getResources().getColor(R.color.scrawl_pen));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);

		imageView = (ImageView) findViewById(R.id.scrawl_image);
		// A whole screen or page is fitted to the window; a cropped part keeps its size if it fits.
		imageView.setScaleType(getIntent().getBooleanExtra("Whole", false) ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_INSIDE);
		imageView.setImageBitmap(scrawlBitmap);
		imageView.setOnTouchListener(this);
		findViewById(R.id.scrawl_save).setOnClickListener(this);
		findViewById(R.id.scrawl_discard).setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// From the view's coordinates to the bitmap's.
		float[] point = {event.getX() - v.getPaddingLeft(), event.getY() - v.getPaddingTop()};
		Matrix inverse = new Matrix();
		// The inverted image matrix undoes the scale and offset of the scale type. For an image
		// shown at half size, a touch 100 pixels into it maps to 200 in the bitmap.
		imageView.getImageMatrix().invert(inverse);
		inverse.mapPoints(point);
		// A down only sets the start point, and each move adds a segment from the last point, so
		// the segments join into one stroke.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			Path segment = new Path();
			segment.moveTo(lastX, lastY);
			segment.lineTo(point[0], point[1]);
			canvas.drawPath(segment, paint);
			imageView.invalidate();
		}
		lastX = point[0];
		lastY = point[1];
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scrawl_save) {
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "scrawl_" + System.currentTimeMillis() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				scrawlBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				UmeLogger.e("scrawl not saved to %s: %s", file, e);
				Toast.makeText(this, R.string.scrawl_save_failed, Toast.LENGTH_SHORT).show();
				// A failed write returns before finish, so the activity stays open and no event is
				// posted.
				return;
			}
			AppBus.getInstance().post(new CaptureEventData(283, file.getAbsolutePath()));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The holder is cleared however the activity ends. The view shows the copy, so recycling
		// the original leaves it intact.
		CaptureBitmapHolder.getInstance().clear();
	}
}
