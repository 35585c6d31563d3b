/*
 * Supplies a ScrollLayout with one newly built WebSiteViewHolder view per WebSiteBean, choosing
 * the edit or normal layout by the edit flag. The list is held by reference: exchange, delete and
 * add change it in place, and setData replaces it without redrawing. In normal mode the last entry
 * is labelled as the add cell, and tapping it calls the skip listener. Other taps log an analytics
 * event, then open the URL in the browser or pass it to ThirdUrlHandler. In edit mode, delete
 * buttons appear from the fixed count onward, and each delete notifies the data change listener.
 */
package com.braranor.sview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.braranor.commontools.analytics.AnalyticsProxy;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.ThirdUrlHandler;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.sdata.db.WebSiteBean;
import com.braranor.sview.R;
import com.braranor.sview.WebSiteViewHolder;
import com.braranor.sview.ui.ScrollLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ScrollAdapter implements ScrollLayout.SAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<WebSiteBean> mList;
    private HashMap<Integer, SoftReference<Drawable>> mCache;
    private boolean mIsEdit;
    /**
     * Positions below this count get no delete button. It is 0 until setFixedCount, so every cell
     * can be deleted in edit mode.
     */
    private int mFixedCount;
    private OnSkipToAddWebListener onSkipToAddWebListener;
    private OnDataChangeListener dataChangeListener = null;
    private boolean mIncognito;

    public ScrollAdapter(Context context, ArrayList<WebSiteBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        mCache = new HashMap<Integer, SoftReference<Drawable>>();
    }

    public void setMode(boolean incognito){
        this.mIncognito = incognito;
    }

    @Override
    public View getView(final int position) {
        // A new holder is inflated on every call, with no view reuse.
        WebSiteViewHolder holder;
        if (mIsEdit ) {
            holder = new WebSiteViewHolder(mInflater, R.layout.web_site_item_view_edit);
        } else {
            holder = new WebSiteViewHolder(mInflater, R.layout.web_site_item_view);
        }
        View convertView = holder.getView();
        WebSiteBean webSiteBean = mList.get(position);
        // Assumes the add cell is the last entry, so in normal mode its label comes from
        // R.string.add and not from its title.
        if (!mIsEdit && position == mList.size() - 1) {
            holder.setText(mContext.getResources().getString(R.string.add));
        } else {
            holder.setText(webSiteBean.getTitle());
        }
        holder.setTextColor(ContextCompat.getColor(mContext, R.color.gray_666666));
            // An http(s) icon is loaded from the network. Any other non-empty icon is treated as
            // an asset name, with the domain as fallback. An empty icon gets a letter tile sized
            // from dimens.
            if (!TextUtils.isEmpty(webSiteBean.getIcon())) {
                holder.setIcon(true);
                if (URLUtils.isHttpOrHttpsUrl(webSiteBean.getIcon())) {
                    holder.loadUrl(webSiteBean.getIcon());
                } else {
                    holder.setImageBitmap(convertView.getContext(), webSiteBean.getIcon(), webSiteBean.getUrl());
                }

            } else {
                String name = URLUtils.getDomainFirstChar(webSiteBean.getUrl());
                holder.setCustomTextSizePx(mContext.getResources().getDimensionPixelSize(R.dimen.website_text_size));
                holder.setCustomIconSizePx(mContext.getResources().getDimensionPixelSize(R.dimen.website_image_width));
                holder.setCustomIconViewData(name, webSiteBean.getUrl());
                holder.setIcon(false);
            }
        // For example, with mFixedCount 2 in edit mode, cells 0 and 1 hide the button and cells 2
        // onward show it.
        if (position >= mFixedCount && mIsEdit) {
            holder.setDeleteVisible(true);
        } else {
            holder.setDeleteVisible(false);
        }
        // The position is fixed when the view is built, so after any list change the views must be
        // rebuilt for clicks to reach the right entry.
        holder.setOnClickListener(new WebSiteViewHolder.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsEdit) {
                    // Without a skip listener, the last cell falls through to the open branch like
                    // any other.
                    if (position==mList.size()-1 && onSkipToAddWebListener != null){
                        onSkipToAddWebListener.onSkipToAddWeb();
                    }else {
                        String title = getWebSiteBean(position).getTitle();
                        String url = getWebSiteBean(position).getUrl();
                        AnalyticsProxy.logEvent(mContext, position, title, url, "nine_box_click");
                        // Valid URLs open in the browser, and anything else goes to
                        // ThirdUrlHandler as an app link.
                        if (URLUtils.isValidUrl(url)) {
                            BrowserUtils.openUrl(mContext, url, false);
                        } else {
                            ThirdUrlHandler.handleThirdApplication(mContext, url);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public void exchange(int startPosition, int endPosition) {
        WebSiteBean webSiteBean = mList.get(startPosition);
        mList.remove(startPosition);
        mList.add(endPosition, webSiteBean);
    }

    public void delete(int position) {
        // An index at or past the end is skipped, yet the listener is still notified. A negative
        // index throws from remove.
        if (position < getCount()) {
            mList.remove(position);
        }
        if (dataChangeListener != null){
            dataChangeListener.onDataChange();
        }
    }

    public void setData(ArrayList<WebSiteBean> list) {
        // Only swaps the reference; the layout must be refreshed to show it.
        mList = list;
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public void add(WebSiteBean bean) {
        // Appends after the current last entry, so in normal mode the new bean becomes the cell
        // labelled add.
        mList.add(bean);
    }

    public WebSiteBean getWebSiteBean(int position) {
        return mList.get(position);
    }

    public void setFixedCount(int count) {
        mFixedCount = count;
    }

    public ArrayList getList() {
        // Returns the live list itself, so callers' changes affect this adapter.
        return mList;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener){
        this.dataChangeListener = listener;
    }

    public void setOnSkipToAddWebListener(OnSkipToAddWebListener listener){
        this.onSkipToAddWebListener = listener;
    }

    public interface OnSkipToAddWebListener {
        void onSkipToAddWeb();
    }

    public interface OnDataChangeListener {
        void onDataChange();
    }


}
