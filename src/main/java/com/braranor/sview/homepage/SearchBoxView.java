/*
 * A compound search bar that inflates its layout into itself and gives the search label the shared
 * regular typeface. Taps on the container become onClickSearch callbacks. updateMode picks
 * backgrounds for the night/day and opaque/see-through combinations, and setHorizontalMargin
 * insets the container on both sides. All child views are found in the constructor, so these calls
 * work any time after it.
 */
package com.braranor.sview.homepage;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.commontools.utils.DensityUtils;
import com.braranor.sview.R;
import com.braranor.sview.util.GlobalResources;

public class SearchBoxView extends LinearLayout  implements View.OnClickListener {
    private ImageView mSearchIvIcon;
    private TextView mSearchTv;

    private Context mContext;
    private LinearLayout mContainer;
    private View bgView;
    public interface OnClickSearchListener {
        void onClickSearch();
    }

    private OnClickSearchListener mOnClickSearchListener;

    public void setOnClickSearchListener(OnClickSearchListener listener) {
        mOnClickSearchListener = listener;
    }

    public SearchBoxView(Context context) {
        // Chains down to the three-argument constructor with null attributes and defStyle 0.
        this(context, null);
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflateView(R.layout.layout_search_box);
    }

    public void inflateView(int layoutId) {
        // Inflates into this view without removing any existing children.
        LayoutInflater.from(mContext).inflate(layoutId, this);
        mContainer = findViewById(R.id.searchbox_container);
        bgView = findViewById(R.id.layout_view);
        mSearchTv = findViewById(R.id.tv_search);
        mSearchIvIcon = findViewById(R.id.iv_search_icon);
        mSearchTv.setTypeface(GlobalResources.regular);
        // Only the container gets this listener, so only its taps reach onClick.
        mContainer.setOnClickListener(this);
    }

    public View getBgView() {
        return bgView;
    }

    public void updateMode(boolean isNight,boolean opaque){
        // With opaque true, the container and bg view take the night or private drawable and their
        // solid colors. Otherwise the bg view takes the other color pair, and the container always
        // gets the default drawable, whatever isNight is.
        if (opaque){
            mContainer.setBackgroundResource(isNight ? R.drawable.searchbox_bg_black : R.drawable.searchbox_bg_private);
            bgView.setBackgroundColor(isNight ? ContextCompat.getColor(mContext,R.color.black_232627) : ContextCompat.getColor(mContext,R.color.white_ffffff));
        }else {
            bgView.setBackgroundColor(isNight ? ContextCompat.getColor(mContext,R.color.black_00232627) : ContextCompat.getColor(mContext,R.color.white_00ffffff));
            mContainer.setBackgroundResource(R.drawable.searchbox_bg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id check keeps taps from any other view from firing the search callback.
        if (id == R.id.searchbox_container) {
            if (null != mOnClickSearchListener) {
                mOnClickSearchListener.onClickSearch();
            }
        }
    }

    public void setHorizontalMargin(boolean isCustomHomepage) {
        // 15dp converted to pixels for a custom homepage, otherwise 0.
        int margin = isCustomHomepage ? DensityUtils.dip2px(mContext, 15) : 0;
        setHorizontalMargin(margin);
    }

    public void setHorizontalMargin(int margin) {
        // The cast needs the container's parent to be a LinearLayout, or it throws.
        LayoutParams layoutParams = (LayoutParams) mContainer.getLayoutParams();
        layoutParams.setMargins(margin, 0, margin, 0);
        // Setting the params back is what triggers a new layout with the margins.
        mContainer.setLayoutParams(layoutParams);
    }
}
