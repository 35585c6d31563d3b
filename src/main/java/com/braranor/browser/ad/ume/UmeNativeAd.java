/*
 * Shows a single image ad whose image URL and click target come from ads config 2, behind the
 * AdView interface. The constructor inflates the layout and, when the config allows, starts
 * loadImage, which fetches the bitmap with Glide on a pool thread and passes the result to the
 * main thread. There showImage sizes the ImageView from the screen width and the image's aspect
 * ratio and then reports success, while a null bitmap or a load error reports failure. A click on
 * the image opens the configured URL in the browser, or hands it to ThirdUrlHandler when it is not
 * a valid URL.
 */
package com.braranor.browser.ad.ume;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.braranor.browser.ads.AdListener2;
import com.braranor.browser.ads.AdView;
import com.braranor.browser.ad.R;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.commontools.utils.ThirdUrlHandler;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.sdata.ConfigHelper;
import com.braranor.sdata.model.AdConModel;

import java.util.concurrent.ExecutionException;

public class UmeNativeAd implements View.OnClickListener, AdView {

    private Context context;
    private AdListener2 listener;
    /**
     * Read once in the constructor and may be null; buildView checks it before starting a load.
     */
    private final AdConModel.AdsConBean adConfig;

    private View adView;
    /**
     * Stays 0 until showImage runs, so it holds the real height only after onAdLoadSuccess.
     */
    private int adHeight;
    private ImageView adImage;
    private int adStyle;

    public UmeNativeAd(Context context, int adStyle, AdListener2 listener) {
        this.context = context;
        this.adStyle = adStyle;
        this.listener = listener;
        this.adConfig = ConfigHelper.getAdsCon(context, 2);

        buildView();
    }

    private void buildView() {
        // Inflated without a parent; the caller attaches the root returned by getAdView.
        View adView = LayoutInflater.from(context).inflate(R.layout.ad_ume_layout, null);
        adImage = adView.findViewById(R.id.iv_ume_ad);
        // With no config 2, no image URL, or with the ad switched off, no load starts and the
        // listener is never called.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.getAdImage()) && adConfig.isShow()) {
            loadImage();
        }

        // The click listener is set even when no image is loaded.
        adImage.setOnClickListener(this);
        this.adView = adView;
    }

    private void loadImage() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // get() on this FutureTarget blocks until Glide has decoded the image at its
                // original size, which is why this runs on a pool thread and not on the main
                // thread.
                FutureTarget<Bitmap> futureTarget = Glide.with(context.getApplicationContext())
                        .load(adConfig.getAdImage())
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                try {
                    final Bitmap bitmap = futureTarget.get();
                    if (bitmap != null) {
                        showImage(bitmap);
                    } else {
                        HandlerUtils.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is called without a null check here and in the
                                // error path below, so a non-null listener is required.
                                listener.onAdLoadFailed(-1, "image resource is empty!");
                            }
                        });
                    }
                } catch (InterruptedException | ExecutionException e) {
                    // Interruption or a failed load is logged and told to the listener.
                    e.printStackTrace();
                    HandlerUtils.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdLoadFailed(-1, "image load failed!");
                        }
                    });
                }
            }
        });
    }

    private void showImage(final Bitmap bitmap) {
        HandlerUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // adImage is assigned in buildView during construction, so it is normally set when
                // this runs.
                if (adImage != null) {
                    // Example: a 1000x500 bitmap gives whRatio 2.0; on a 1080 px wide screen where
                    // 14 dp is 42 px, the height is (1080 - 42) / 2.0 = 519 px, truncated by the
                    // int cast.
                    float whRatio = bitmap.getWidth() * 1.0F / bitmap.getHeight();
                    ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
                    int screenWidth = DensityUtils.screenWidth(context);
                    int marginWidth = DensityUtils.dip2px(context, 14F);
                    layoutParams.height = (int)((screenWidth - marginWidth) / whRatio);
                    // Stored before onAdLoadSuccess so the listener can read the final height
                    // through getAdHeight.
                    adHeight = layoutParams.height;
                    adImage.setLayoutParams(layoutParams);
                    listener.onAdLoadSuccess();
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public int getAdHeight() {
        return adHeight;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getTitle() {
        return "ume";
    }

    @Override
    public String getDescription() {
        return "native";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ume_ad) {
            String adUrl = adConfig.getAdUrl();
            // An empty URL makes the click do nothing.
            if (!TextUtils.isEmpty(adUrl)) {
                if (URLUtils.isValidUrl(adUrl)) {
                    BrowserUtils.openUrl(context, adUrl, false);
                } else {
                    ThirdUrlHandler.handleThirdApplication(context, adUrl);
                }
            }
        }
    }
}
