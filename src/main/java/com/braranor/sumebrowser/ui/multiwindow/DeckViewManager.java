/*
 * A two-column grid of tab cards, inflated once and added to or removed from the activity's
 * content view. The adapter reads the selector's current model on every bind, so refreshOverview
 * only updates the title and calls notifyDataSetChanged; the tab observer does this while the view
 * is attached. mShown records whether the overview counts as open, apart from attachment, and show
 * toggles on it. hide can select a tab, then detaches the view and tells the exit listener.
 * Closing the last card's tab opens a new-tab page and closes the overview.
 */
package com.braranor.sumebrowser.ui.multiwindow;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelObserver;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

/**
 * The tab overview: a card per tab of the current model, laid over the screen below the toolbar.
 * A tap on a card makes it current and closes the overview, its x closes the tab; the buttons
 * below open a new tab or a new incognito tab.
 */
public class DeckViewManager {

    public interface OnOverviewExitListener {
        void onOverviewExit();
    }

    public interface OnOverviewChangedListener {
        void onOverviewChanged();
    }

    private final Activity mActivity;
    private final TabModelSelector mSelector;
    /**
     * Inflated without a parent and reused. Whether it has a parent is what refreshIfAttached,
     * setNewTab and setVisible treat as being open.
     */
    private final View mDeckView;
    private final TextView mTitle;
    private final RecyclerView.Adapter<CardHolder> mAdapter;
    private OnOverviewExitListener mExitListener;
    private OnOverviewChangedListener mChangedListener;
    /**
     * Can differ from attachment: setShown changes only this flag, and show reads it to decide
     * between opening and closing.
     */
    private boolean mShown;
    /**
     * Last size passed to show, reused by setVisible to reopen at the same size; 0 means match
     * parent.
     */
    private int mWidth;
    private int mHeight;

    public DeckViewManager(Activity activity, TabModelSelector selector) {
        mActivity = activity;
        mSelector = selector;
        mDeckView = LayoutInflater.from(activity).inflate(R.layout.deck_view, null);
        mTitle = (TextView) mDeckView.findViewById(R.id.deck_title);
        mAdapter = new CardAdapter();
        RecyclerView cards = (RecyclerView) mDeckView.findViewById(R.id.deck_tabs);
        cards.setLayoutManager(new GridLayoutManager(activity, 2));
        cards.setAdapter(mAdapter);
        View.OnClickListener newTabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons: the incognito button's id picks the incognito
                // model, and the overview closes after the tab is added.
                setNewTab(v.getId() == R.id.deck_new_incognito_tab, true);
            }
        };
        mDeckView.findViewById(R.id.deck_new_tab).setOnClickListener(newTabListener);
        mDeckView.findViewById(R.id.deck_new_incognito_tab).setOnClickListener(newTabListener);
        // Refreshes only while attached; a detached overview is refreshed by show when it opens
        // again.
        selector.addObserver(new TabModelObserver() {
            @Override
            public void onTabAdded(Tab tab) {
                refreshIfAttached();
            }

            @Override
            public void onTabClosed(Tab tab) {
                refreshIfAttached();
            }

            @Override
            public void onTabModelSwitched(TabModel oldModel, TabModel newModel) {
                refreshIfAttached();
            }
        });
    }

    public void setOnOverviewExitListener(OnOverviewExitListener listener) {
        mExitListener = listener;
    }

    public void setOnOverviewChangedListener(OnOverviewChangedListener listener) {
        mChangedListener = listener;
    }

    public boolean isShowing() {
        return mShown;
    }

    /**
     * Marks the overview shown or not without opening or closing it.
     */
    public void setShown(boolean shown) {
        mShown = shown;
    }

    /**
     * Opens the overview width by height at the bottom of the screen, or closes it when it shows.
     */
    public void show(int width, int height) {
        // Calling show while marked shown closes the overview instead, so one control can toggle
        // it.
        if (mShown) {
            hide(null);
            return;
        }
        mWidth = width;
        mHeight = height;
        // A size of 0 or less fills the parent. Gravity.BOTTOM keeps a shorter overview at the
        // bottom edge: a height of 1200 in a 1920px parent leaves the top 720px uncovered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        // Attached on the first show; later shows only replace the layout params, so the view is
        // never added twice.
        if (mDeckView.getParent() == null) {
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mDeckView, params);
        } else {
            mDeckView.setLayoutParams(params);
        }
        mShown = true;
        refreshOverview();
    }

    /**
     * Closes the overview; a tab given becomes the current one.
     */
    public void hide(Tab selectTab) {
        if (selectTab != null) {
            // The tab's own model is looked up by its incognito flag, and the tab's index there
            // becomes current.
            TabModel model = mSelector.getModel(selectTab.isIncognito());
            model.setIndex(model.indexOf(selectTab));
        }
        if (mDeckView.getParent() != null) {
            ((ViewGroup) mDeckView.getParent()).removeView(mDeckView);
        }
        mShown = false;
        // The exit listener runs on every hide, including the toggle from show and the empty-model
        // path.
        if (mExitListener != null) {
            mExitListener.onOverviewExit();
        }
    }

    /**
     * Opens the new-tab page in a new tab of the normal or the incognito model.
     */
    public void setNewTab(boolean incognito, boolean closeOverview) {
        // The tab is always added. The overview closes only when closeOverview is true and the
        // view is attached.
        mSelector.getModel(incognito).addTab(NativePageUtils.NATIVE_URL, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
        if (closeOverview && mDeckView.getParent() != null) {
            hide(null);
        }
    }

    /**
     * With no tab left in the current model, opens a new-tab page and closes the overview.
     */
    public void closeOverviewIfEmpty() {
        // While tabs remain, it only refreshes the cards and the title.
        if (mSelector.getCurrentModel().getCount() > 0) {
            refreshOverview();
            return;
        }
        // An empty model first gets a new-tab page, so a current tab exists once the overview is
        // gone.
        mSelector.getCurrentModel().addTab(NativePageUtils.NATIVE_URL, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
        hide(null);
    }

    public void refreshOverview() {
        TabModel model = mSelector.getCurrentModel();
        // The tab count is passed as the format argument of the title string.
        mTitle.setText(mActivity.getString(model.isIncognito() ? R.string.deck_incognito_tabs : R.string.deck_tabs,
                model.getCount()));
        mAdapter.notifyDataSetChanged();
        if (mChangedListener != null) {
            mChangedListener.onOverviewChanged();
        }
    }

    /**
     * Opens (with a fade when animate) or closes the overview at its last size.
     */
    public void setVisible(boolean visible, boolean animate) {
        // mShown is cleared first, because show would otherwise take a marked-shown overview as a
        // request to close it.
        if (visible && mDeckView.getParent() == null) {
            mShown = false;
            show(mWidth, mHeight);
            if (animate) {
                mDeckView.startAnimation(AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in));
            }
        } else if (!visible && mDeckView.getParent() != null) {
            hide(null);
        }
    }

    private void refreshIfAttached() {
        if (mDeckView.getParent() != null) {
            refreshOverview();
        }
    }

    private void closeTab(Tab tab) {
        mSelector.closeTab(tab);
        // The selector closes the tab first, so the count that closeOverviewIfEmpty checks already
        // excludes it.
        closeOverviewIfEmpty();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;
        final View close;

        CardHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.deck_card_title);
            url = (TextView) itemView.findViewById(R.id.deck_card_url);
            close = itemView.findViewById(R.id.deck_card_close);
        }
    }

    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {
        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(mActivity).inflate(R.layout.deck_card, parent, false));
        }

        @Override
        public void onBindViewHolder(CardHolder holder, int position) {
            // Positions index into whichever model is current at bind time, so a model switch
            // needs the full notifyDataSetChanged that the observer triggers.
            final Tab tab = mSelector.getCurrentModel().getTabAt(position);
            holder.title.setText(tab.getTitle());
            // Native pages show an empty URL line.
            holder.url.setText(tab.isNativePage() ? "" : tab.getUrl());
            // Only the current tab's card gets the selected state.
            holder.itemView.setSelected(tab == mSelector.getCurrentTab());
            // Holders are recycled across tabs, so both listeners are set on every bind and each
            // captures the tab bound at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide(tab);
                }
            });
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTab(tab);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read live from the same model that onBindViewHolder indexes.
            return mSelector.getCurrentModel().getCount();
        }
    }
}
