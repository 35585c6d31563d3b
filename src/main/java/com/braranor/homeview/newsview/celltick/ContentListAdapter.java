/*
 * Binds each row by its runtime class. News and sponsored items share the text row layout; a
 * sponsored row puts its branding, through the news_sponsored_by string, where a news row shows
 * its source. Ad rows host the AdItem's view inside a frame. The item type reported by each row
 * picks its layout, so a new row kind needs both an addItemType call here and a branch in convert.
 */
package com.braranor.homeview.newsview.celltick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braranor.homeview.R;
import com.braranor.homeview.adview.AdItem;
import com.braranor.homeview.newsview.MultipleItemContent;
import com.braranor.homeview.newsview.sponsored.TaboolaSponsoredBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The rows of a news list: news items, sponsored items and ads (an ad row stays empty until its ad
 * has filled).
 */
public class ContentListAdapter extends BaseMultiItemQuickAdapter<MultipleItemContent, BaseViewHolder> {

    public ContentListAdapter(List<MultipleItemContent> data) {
        super(data);
        addItemType(MultipleItemContent.TYPE_NEWS, R.layout.news_item_layout);
        // Sponsored rows reuse the news layout, so that layout must hold the news_title and
        // news_source views that convert fills for both.
        addItemType(MultipleItemContent.TYPE_SPONSORED, R.layout.news_item_layout);
        addItemType(MultipleItemContent.TYPE_AD, R.layout.news_ad_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemContent item) {
        if (item instanceof CellTickContent) {
            CellTickContent content = (CellTickContent) item;
            helper.setText(R.id.news_title, content.getTitle());
            helper.setText(R.id.news_source, content.getSource());
        } else if (item instanceof TaboolaSponsoredBean) {
            TaboolaSponsoredBean sponsored = (TaboolaSponsoredBean) item;
            helper.setText(R.id.news_title, sponsored.getTitle());
            helper.setText(R.id.news_source, helper.itemView.getContext()
                    .getString(R.string.news_sponsored_by, sponsored.getBranding()));
        } else if (item instanceof AdItem) {
            FrameLayout container = helper.getView(R.id.news_ad_container);
            // A recycled holder may still hold another row's ad view, so the frame is cleared
            // first; an ad whose view is still null leaves the frame empty.
            container.removeAllViews();
            View adView = ((AdItem) item).getAdView();
            if (adView != null) {
                // A view may have only one parent and addView throws otherwise, so an ad view
                // still attached to an earlier row's frame is detached before being moved here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.addView(adView);
            }
        }
    }
}
