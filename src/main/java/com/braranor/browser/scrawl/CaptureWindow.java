/*
 * An activity that offers choices for a screen capture and hands the resulting image to
 * ScrawlActivity. Its start extras give the margins, orientation and an optional tag; after layout
 * it measures the usable content area and adds a CropView of that size. The crop, print-screen and
 * whole buttons each post a CaptureEventData with a code on AppBus and record that code in
 * pendingAction. When an event with code 259 arrives, onCaptureFinishEvent reads the bitmap from
 * CaptureBitmapHolder, crops it for the crop codes, and starts ScrawlActivity with the Whole,
 * TopHeight and Orientation extras. Leaving without a choice clears the held bitmap in onDestroy.
 */
package com.braranor.browser.scrawl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.util.TypefaceHelper;
import com.squareup.otto.Subscribe;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.CaptureEventData;
import com.braranor.scrawl.res.R;

public class CaptureWindow extends Activity implements View.OnClickListener{

	/** The buttons' font, loaded from assets/fonts/. */
	private static final String FONT = "DejaVuSans.ttf";

	/**
	 * From the intent extras; a top height of 0 makes the window full screen with no title, and it
	 * is subtracted in measureContent and passed on to ScrawlActivity.
	 */
	private int topHeight;
	private int bottomHeight;
	private int leftWidth;
	private int rightWidth;
	private int orientation;
	private String fromTag;

	Button cropZoneButton;
	Button printScreenButton;
	Button wholeButton;
	/**
	 * Static, so the value set by the last button press outlives this activity instance.
	 */
	static boolean cropped = false;
	Button discardButton;
    /**
     * Stays true unless a capture button is pressed; onDestroy uses it to decide whether the held
     * bitmap is cleared, so discard or back clears it.
     */
    public boolean shouldDiscardCapture = true;
	/**
	 * Set in measureContent, in pixels or in dp when density scaling is on; onCaptureFinishEvent
	 * compares bitmap sizes with this and the content sizes.
	 */
	private int bottomBarHeight;
	CropView cropView;
	private int contentHeight;
	private int contentWidth;
	private int navBarHeight;
	/**
	 * Code of the last posted request; onCaptureFinishEvent switches on it, and while it is still
	 * 0 a finish event does nothing.
	 */
	private int pendingAction;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topHeight = getIntent().getIntExtra("TopHeight", 0);
		bottomHeight = getIntent().getIntExtra("BottomHeight", 0);
		leftWidth = getIntent().getIntExtra("LeftWidth", 0);
		rightWidth = getIntent().getIntExtra("RightWidth", 0);
		orientation = getIntent().getIntExtra("Orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		fromTag = getIntent().getStringExtra("fromTag");
		// requestWindowFeature must be called before setContentView, which is why this check comes
		// first.
		if(topHeight == 0){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Computed before the posted task below, because measureContent reads navBarHeight.
		navBarHeight = getNavBarHeight(getApplicationContext());
		setContentView(R.layout.capture_window);
		setRequestedOrientation(orientation);
		bindViews();

		// Posted so measuring and adding the crop view happen after the content view has been laid
		// out; cropView stays null until this runs.
		cropZoneButton.post(new Runnable() {
			@Override
			public void run() {
				measureContent(getApplicationContext());
				cropView = new CropView(CaptureWindow.this, contentWidth, contentHeight);
				// Wraps the crop view, which shows the dp sizes in pixels.
				ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				LinearLayout cropContainer = new LinearLayout(CaptureWindow.this);
				cropContainer.addView(cropView);
				cropContainer.setTop(50);
				CaptureWindow.this.addContentView(cropContainer, containerParams);
			}
		});

		// Unregistered in onDestroy; onCaptureFinishEvent receives events only while registered.
		AppBus.getInstance().register(this);
	}
	
	private static volatile boolean largeScreenChecked;
	private static volatile boolean largeScreen;
	
	/**
	 * Computes once per process and caches the answer in the two static fields, so later calls
	 * with any context return the first result. The longer side is divided by the shorter whatever
	 * the orientation: 1080x2160 gives 2.0 and counts as tall, while 1080x1920 gives about 1.78
	 * and does not. Before Lollipop, or without a window manager, the answer is false.
	 */
	public static boolean isTallScreen(Context context) {
	    if (largeScreenChecked) {
	        return largeScreen;
	    }
	    // Marked as checked before measuring, so an early return on a missing window manager also
	    // caches false.
	    largeScreenChecked = true;
	    largeScreen = false;
	    
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        if (wm == null) {
	            return largeScreen;
	        }
	        Display display = wm.getDefaultDisplay();
	        Point realSize = new Point();
	        display.getRealSize(realSize);
	        float width, height;
	        if (realSize.x < realSize.y) {
	            width = realSize.x;
	            height = realSize.y;
	        } else {
	            width = realSize.y;
	            height = realSize.x;
	        }
	        if (height / width >= 1.97f) {
	            largeScreen = true;
	        }
	    }
	    return largeScreen;
	}
	
	/**
	 * Content height is the display height minus the top extra and the bottom bar, with the nav
	 * bar height added back on tall screens. Example without scaling on a tall screen: display
	 * 2160, nav bar 126, top 0, bar 150 gives 2160 + 126 - 0 - 150 = 2136.
	 */
	public void measureContent(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		LinearLayout layout = (LinearLayout)findViewById(R.id.capturebottombarlayout);
		int navBar = navBarHeight;
		int top = topHeight;
		// With density scaling every value is divided by density and truncated to dp, so CropView
		// and the later comparisons work in dp; without it navBar and top keep their pixel values.
		if(ScreenshotUtils.isDensityScaled(this)){
			contentHeight = (int)(dm.heightPixels/density);
			contentWidth = (int)(dm.widthPixels/density);
			bottomBarHeight = (int)(layout.getLayoutParams().height/density);
			navBar = (int)(navBarHeight/density);
			top = (int)(topHeight/density);
		}else{
			contentHeight = dm.heightPixels;
			contentWidth = dm.widthPixels;
			bottomBarHeight = layout.getLayoutParams().height;
		}
		if(isTallScreen(context)){
			contentHeight = contentHeight + navBar - top - bottomBarHeight;
		}else{
			contentHeight = contentHeight - top - bottomBarHeight;
		}
		
	}
	
	
	// A navigation bar is present when the real display is larger than the usable area.
	public boolean hasNavBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        // Before API 17 realMetrics stays zeroed, so both differences are negative and the method
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realMetrics);
        }
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        // The width is compared too, so a nav bar along the side in landscape also counts.
        return realWidth - displayMetrics.widthPixels > 0 || realHeight - displayHeight > 0;
    }
	
	/**
	 * Reads the platform dimen navigation_bar_height only when hasNavBar finds a bar; otherwise,
	 * or when the resource id is 0, the result is 0.
	 */
	public int getNavBarHeight(Context context){
		int result = 0;
		if (hasNavBar(this)) {
			 Resources res = context.getResources();
			 int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
			 if (resourceId > 0) {
				 result = res.getDimensionPixelSize(resourceId);
				 }
			}
		return result;	
	}
	
	/**
	 * All four buttons get the same typeface and this activity as click listener; onClick tells
	 * them apart by reference.
	 */
	private void bindViews() {
		cropZoneButton = (Button) findViewById(R.id.crop_zone);
		cropZoneButton.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
		printScreenButton = (Button)findViewById(R.id.crop_Printscreen);
		printScreenButton.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
		wholeButton = (Button)findViewById(R.id.crop_Whole);
		wholeButton.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
		discardButton = (Button) findViewById(R.id.discard);
		discardButton.setTypeface(TypefaceHelper.get(getApplicationContext(), FONT));
		cropZoneButton.setOnClickListener(this);
		printScreenButton.setOnClickListener(this);
		wholeButton.setOnClickListener(this);
		discardButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each capture choice clears shouldDiscardCapture, so the held bitmap survives onDestroy
		// when onCaptureFinishEvent later finishes the activity.
		if(v == cropZoneButton){
			shouldDiscardCapture = false;
			cropped = true;
			postCropEvent();
		}else if(v == printScreenButton){
			shouldDiscardCapture = false;
			cropped = false;
			postPrintScreenEvent();
		}else if(v == wholeButton){
			shouldDiscardCapture = false;
			cropped = true;
			postWholeEvent();
		}else if(v == discardButton){
			// Discard only finishes; shouldDiscardCapture stays true, so onDestroy clears the held
			// bitmap.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (shouldDiscardCapture) {
            CaptureBitmapHolder.getInstance().clear();
        }

		super.onDestroy();
		AppBus.getInstance().unregister(this);
	}

	private void postPrintScreenEvent() {
		CaptureEventData captureEventData = new CaptureEventData(257);
        pendingAction = 257;
		AppBus.getInstance().post(captureEventData);
	}

	private void postCropEvent() {
		CaptureEventData captureEventData;
		// A non-empty fromTag posts code 297 instead of 256; onCaptureFinishEvent handles both
		// codes alike.
		if (!TextUtils.isEmpty(fromTag)) {
			captureEventData = new CaptureEventData(297);
            pendingAction = 297;
		} else {
			captureEventData = new CaptureEventData(256);
            pendingAction = 256;
		}
		
		AppBus.getInstance().post(captureEventData);
	}

	private void postWholeEvent() {
		CaptureEventData captureEventData = new CaptureEventData(258);
        pendingAction = 258;
		AppBus.getInstance().post(captureEventData);
	}

	@Subscribe
	public void onCaptureFinishEvent(CaptureEventData event) {
		// Events with any other code, including the requests this activity posts on the same bus,
		// are ignored.
		if (event.getCode() == 259) {
            switch (pendingAction) {
                case 256:
                case 297:

                    // The holder is cleared before the cropped bitmap is stored, so ScrawlActivity
                    // finds only the cropped image there.
                    Bitmap bitmap = cropView.cropBitmap(CaptureBitmapHolder.getInstance().bitmap);
                    CaptureBitmapHolder.getInstance().clear();
                    CaptureBitmapHolder.getInstance().bitmap = bitmap;
                    Intent intent = new Intent();
                    // Whole is set when the crop plus the bottom bar reaches the content height,
                    // or the crop reaches the content width. Example: contentHeight 2136 and bar
                    // 150, so a crop 1986 tall gives 2136 and is flagged.
                    if ((bitmap.getHeight() + bottomBarHeight) >= contentHeight || bitmap.getWidth() >= contentWidth) {
                        intent.putExtra("Whole", true);
                    }
                    intent.putExtra("TopHeight", topHeight);
                    intent.putExtra("Orientation", orientation);
                    intent.setClass(this, ScrawlActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 258:
                    Bitmap wholeBitmap = CaptureBitmapHolder.getInstance().bitmap;
                    // A missing or recycled bitmap leaves this activity open with nothing started.
                    if (wholeBitmap == null || wholeBitmap.isRecycled()) {
                        break;
                    }
                    Intent scrawlIntent = new Intent();
                    scrawlIntent.putExtra("TopHeight", topHeight);
                    if ((wholeBitmap.getHeight() + bottomBarHeight) >= contentHeight || wholeBitmap.getWidth() >= contentWidth) {
                        scrawlIntent.putExtra("Whole", true);
                    }
                    scrawlIntent.putExtra("Orientation", orientation);
                    scrawlIntent.setClass(this, ScrawlActivity.class);
                    startActivity(scrawlIntent);
                    finish();
                    break;
                // This case always sets Whole and does not read the held bitmap.
                case 257:
                    scrawlIntent = new Intent();
                    scrawlIntent.putExtra("TopHeight", topHeight);
                    scrawlIntent.putExtra("Orientation", orientation);
                    scrawlIntent.putExtra("Whole", true);
                    scrawlIntent.setClass(this, ScrawlActivity.class);
                    startActivity(scrawlIntent);
                    finish();
                    break;
            }
		}
	}
}
