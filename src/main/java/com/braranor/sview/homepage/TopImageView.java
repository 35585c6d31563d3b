/*
 * Inflates a layout holding one background ImageView into itself, exposes that view through
 * getBGView, and updateStyle swaps its image to a given drawable resource.
 */
package com.braranor.sview.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braranor.sview.R;

public class TopImageView  extends LinearLayout  {
    private ImageView mBGView;
    private Context mContext;

    public TopImageView(Context context) {
        this(context, null);
    }

    public TopImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflateView(R.layout.layout_topimage_view);
    }

    public void inflateView(int layoutId) {
        LayoutInflater.from(mContext).inflate(layoutId, this);
        mBGView = findViewById(R.id.view_bg);
    }

    public ImageView getBGView() {
        return mBGView;
    }

    public void updateStyle(int resId){
        // Replaces the previous image; resId must name a drawable.
        mBGView.setImageResource(resId);
    }
}
