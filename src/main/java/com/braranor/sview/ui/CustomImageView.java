/*
 * An ImageView that either draws its image normally or, in letter mode, draws the text from
 * setData() centred on a filled circle. The circle's colour is picked from a fixed palette by the
 * URL's hash, so one URL always gets the same colour.
 */
package com.braranor.sview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.braranor.commontools.utils.DensityUtils;

/**
 * A site's icon: its image, or (setIcon(false)) the site's first letter on a circle whose colour
 * comes from the site's URL.
 */
public class CustomImageView extends ImageView {
    /**
     * Seven colours; the index is the masked hash modulo the length of this array.
     */
    private static final int[] COLORS = {0xff4285f4, 0xffdb4437, 0xfff4b400, 0xff0f9d58, 0xffab47bc,
            0xff00acc1, 0xffff7043};

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private boolean mIcon = true;
    private int mIconSize;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(COLORS[0]);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Default text size of 18sp, converted to pixels for the current display.
        setTextSize(18);
    }

    public void setData(String name, String url) {
        mText = name == null ? "" : name;
        int hash = url == null ? 0 : url.hashCode();
        // Masking the sign bit keeps the index non-negative, which Math.abs would not do for
        // Integer.MIN_VALUE. For example, hash 10 gives 10 % 7 = 3, and a null URL gives index 0.
        mCirclePaint.setColor(COLORS[(hash & Integer.MAX_VALUE) % COLORS.length]);
        invalidate();
    }

    /** True shows the image; false the letter. */
    public void setIcon(boolean isIcon) {
        mIcon = isIcon;
        invalidate();
    }

    public void setTextSize(int sp) {
        // The float pixel value is truncated to an int.
        setTextSizePx((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
    }

    public void setTextSizePx(int px) {
        mTextPaint.setTextSize(px);
        invalidate();
    }

    public void setIconSize(int dp) {
        setIconSizePx(DensityUtils.dip2px(getContext(), dp));
    }

    /** The circle's diameter; 0 or more than the view fills the view. */
    public void setIconSizePx(int px) {
        mIconSize = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIcon) {
            super.onDraw(canvas);
            return;
        }
        // The circle fits the shorter side, so a 200x120 view gets a side of 120.
        int side = Math.min(getWidth(), getHeight());
        // With a side of 120, an icon size of 80 gives radius 40, while 0 or 150 gives radius 60.
        float radius = (mIconSize > 0 ? Math.min(mIconSize, side) : side) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // drawText takes a baseline, and subtracting half of ascent plus descent centres the
        // glyphs; for example, ascent -40 and descent 10 put the baseline at cy + 15.
        canvas.drawText(mText, cx, cy - (metrics.ascent + metrics.descent) / 2f, mTextPaint);
    }
}
