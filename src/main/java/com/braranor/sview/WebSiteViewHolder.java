/*
 * Builds one shortcut cell from a layout id, holding an icon view, a name label and an optional
 * delete button, all found once in the constructor so every setter works right after construction.
 * Its icon setters fill the icon from a URL, a drawable resource, an asset bitmap, raw bytes or a
 * letter tile built from the domain. Clicks on the delete button go to the OnClickListener set
 * here, while clicks on the cell itself are wired by whoever takes getView().
 */
package com.braranor.sview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.commontools.imageloader.BitmapLoaderImpl;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.sdata.gallery.GalleryHelper;
import com.braranor.sview.ui.CustomImageView;

public class WebSiteViewHolder implements View.OnClickListener {
    private LayoutInflater inflater;
    private View mRootView;
    private ImageView mDeleteIv;
    private TextView mNameTv;
    private CustomImageView mCustomImageView;
    private OnClickListener listener;
    /**
     * Stripped before asset lookup: "icon_homepage_add_topsite_icon.png" becomes
     * "add_topsite_icon.png". The check is contains, but substring always cuts the first 14
     * characters.
     */
    private static final String PREFIX = "icon_homepage_";
    private int layoutId;
    public WebSiteViewHolder(LayoutInflater inflater, int layoutId) {
        this.inflater = inflater;
        this.layoutId = layoutId;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the view is unattached until the caller adds getView() to a
        // container.
        mRootView = inflater.inflate(layoutId, null);
        mCustomImageView = mRootView.findViewById(R.id.iv_custom_icon);
        mDeleteIv = mRootView.findViewById(R.id.iv_delete);
        mNameTv = mRootView.findViewById(R.id.tv_name);
        // Fixes the label at 12dp converted to pixels, replacing whatever size the layout sets.
        mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(mNameTv.getContext(),12));
        // Layouts without iv_delete give null here, and every later use of mDeleteIv checks for
        // that.
        if (mDeleteIv != null) {
            mDeleteIv.setOnClickListener(this);
        }
    }

    public void loadUrl(String imgUrl) {
        mCustomImageView.setVisibility(View.VISIBLE);
        // Hands the loader the application context and the target view, so the request does not
        // hold the view's own context.
        BitmapLoaderImpl.loadUrl(mRootView.getContext().getApplicationContext(), imgUrl, R.color.gray_c0c2c3, mCustomImageView);
    }

    public void loadLocal(int resId) {
        mCustomImageView.setVisibility(View.VISIBLE);
        // Sets the background, not the image, so a bitmap set earlier through setImageBitmap is
        // still drawn over it.
        mCustomImageView.setBackgroundResource(resId);
    }

    public void setText(CharSequence text) {
        mNameTv.setText(text);
    }

    public void setTextColor(int color) {
        mNameTv.setTextColor(color);
    }

    public void setCustomIconViewData(String name, String url) {
        mCustomImageView.setVisibility(View.VISIBLE);
        mCustomImageView.setData(name, url);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, delete taps are dropped.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public View getView() {
        return mRootView;
    }

    public void setDeleteVisible(boolean isVisible) {

        if (mDeleteIv != null) {
            if (isVisible) {
                mDeleteIv.setVisibility(View.VISIBLE);
            } else {
                mDeleteIv.setVisibility(View.GONE);
            }
        }
    }

    private static final int TRANSLATE_LEFT = 0;

    /**
     * Looks the stripped name up in assets. When none is found, it switches to the letter tile:
     * icon mode off, text 24 and icon 36, then the domain's first character with the domain.
     */
    public void setImageBitmap(Context context, String iconName, String domain) {
        if (iconName.contains(PREFIX)) {
            iconName = iconName.substring(PREFIX.length());
        }

        Bitmap bitmap = GalleryHelper.getBitmapFromAssets(iconName, context);
        if (bitmap != null) {
            mCustomImageView.setImageBitmap(bitmap);
        } else {
            setIcon(false);
            setCustomIconViewTextSize(24);
            setCustomIconViewIconSize(36);
            setCustomIconViewData(URLUtils.getDomainFirstChar(domain), domain);
        }
    }

    public void setCustomIconViewTextSize(int size) {
        mCustomImageView.setTextSize(size);
    }

    public void setCustomTextSizePx(int size) {
        mCustomImageView.setTextSizePx(size);
    }

    public void setCustomIconViewIconSize(int size) {
        mCustomImageView.setIconSize(size);
    }

    public void setCustomIconSizePx(int size) {
        mCustomImageView.setIconSizePx(size);
    }

    public void setImageBitmap(Context context, byte[] data) {
        // A null array throws on data.length. Bytes that cannot be decoded give a null bitmap, and
        // so an empty drawable.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        BitmapDrawable backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
        mCustomImageView.setBackground(backgroundDrawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mCustomImageView.setImageBitmap(bitmap);
    }

    public void setIcon(boolean isIcon) {
        mCustomImageView.setIcon(isIcon);
    }

    public int getIconSize() {
        // Reports the icon view's laid-out width, which is 0 before the first layout pass.
        return mCustomImageView.getWidth();
    }

    /**
     * Receives delete-button clicks only.
     */
    public interface OnClickListener {
        void onClick(View view);
    }

}
