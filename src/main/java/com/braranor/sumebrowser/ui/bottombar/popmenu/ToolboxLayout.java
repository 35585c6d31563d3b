/*
 * Builds the toolbox pop-up: a four-column grid of tools named from the menu_second_item string
 * array, with icons from menuIcons and ids starting at 10, plus a close button. Construction first
 * fills the outer items list and then builds the adapter, which copies that list once. Grid taps
 * send the item id and the close button sends its view id, both to one MenuItemClickListener.
 * setCurrentTab records the page type and rebinds, so find in page turns grey on native pages,
 * while no-picture follows the block-image setting.
 */
package com.braranor.sumebrowser.ui.bottombar.popmenu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.braranor.browser.oemtn.R;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import java.util.ArrayList;
import java.util.List;

public class ToolboxLayout extends RelativeLayout implements View.OnClickListener {
    private RecyclerView menuItemsView;
    private ToolboxAdapter adapter;
    private MenuItemClickListener menuItemClickListener;
    private GridLayoutManager layoutManager;
    /**
     * Starts true, so find in page shows as unavailable until a tab is set.
     */
    private boolean isNativePage = true;
    private Tab currentTab;
    private ImageButton closeButton;
    private List<MenuItem> items = new ArrayList<>();

    private Context context;

    public ToolboxLayout(Context context) {
        this(context, null);
    }

    public ToolboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.toolbox_menu, this);

        // initItems must run before initViews, because the ToolboxAdapter created there copies
        // items in its constructor; in the reverse order the grid would stay empty.
        initItems();
        initViews();
    }

    /**
     * Although declared after the constructor, this field is assigned before the constructor body
     * runs, because Java runs instance initializers right after the super call, so initItems can
     * read it.
     */
    private int[] menuIcons = {
            R.drawable.icon_menu_adblocker_unclick,
            R.drawable.icon_menu_screenshot,
            R.drawable.selector_menu_icon_no_picture,
            R.drawable.icon_menu_find_page_unclick,
    };

    private void initItems() {
        items.clear();
        String[] menuNames = context.getResources().getStringArray(R.array.menu_second_item);
        if (menuNames.length > 0) {
            int length = menuNames.length;
            for (int index = 0; index < length; index++) {
                // Ids are offset by 10 so they do not overlap the main menu's 0 to 9; index 2
                // becomes id 12, the no-picture item, and index 3 becomes id 13, find in page.
                MenuItem item = new MenuItem(menuNames[index], menuIcons[index], index + 10);
                items.add(item);
            }
        }
    }

    private void initViews() {
        menuItemsView = (RecyclerView) findViewById(R.id.menu_items);
        closeButton = (ImageButton) findViewById(R.id.menu_toolbar_close);

        // Four spans, so the four entries fit in one row.
        layoutManager = new GridLayoutManager(context, 4);
        menuItemsView.setLayoutManager(layoutManager);
        adapter = new ToolboxAdapter();
        menuItemsView.setAdapter(adapter);

        closeButton.setOnClickListener(this);
    }

    public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    private class ToolboxAdapter extends MenuAdapter {
        public ToolboxAdapter() {
            // Inside this inner class, items names the list inherited from MenuAdapter, so the
            // outer list needs the ToolboxLayout.this qualifier; the copy is made once, so later
            // changes to the outer list do not reach the adapter.
            if (!ToolboxLayout.this.items.isEmpty()) {
                items.addAll(ToolboxLayout.this.items);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((MenuItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public MenuItemHolder createItemHolder(ViewGroup parent, int viewType) {
            return new MenuItemHolder(LayoutInflater.from(context).inflate(R.layout.pop_menu_item, parent, false));
        }

        public void bindItemHolder(MenuItemHolder holder, int position) {
            bindItem(holder, position);
        }

        private void bindItem(MenuItemHolder holder, int position) {
            if (holder != null) {
                final MenuItem menuItem = items.get(position);
                if (menuItem != null && menuItem.iconRes != -1) {
                    holder.name.setText(menuItem.title);
                    // The defaults are reset here because recycled holders may still be grey,
                    // disabled or on the second-item background from items 12 and 13.
                    holder.name.setTextColor(ContextCompat.getColor(context, com.braranor.sdata.R.color.black_404040));
                    holder.image.setEnabled(true);
                    holder.imageContainer.setEnabled(true);
                    // Items 10 and 11 keep no container background; only 12 and 13 set one below.
                    holder.imageContainer.setBackground(null);
                    holder.image.setImageResource(menuItem.iconRes);
                    switch (menuItem.id) {
                        // no-picture mode
                        case 12: {
                            // The image and container are enabled only while the setting is
                            // BlockImage, and the setting is read afresh on each bind.
                            boolean isBlockImage = BrowserCore.getInstance().getSettingsModel().getBlockImageMode() == ISettingsModel.BlockImageMode.BlockImage;
                            holder.image.setEnabled(isBlockImage);
                            holder.imageContainer.setEnabled(isBlockImage);
                            holder.imageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.pop_menu_second_item_click));
                        }
                        break;
                        // find in page
                        case 13:
                            holder.name.setTextColor(!isNativePage ? ContextCompat.getColor(context, com.braranor.sdata.R.color.black_404040) : ContextCompat.getColor(context, com.braranor.sdata.R.color.gray_d3d3d3));
                            holder.image.setEnabled(!isNativePage);
                            // The container is always disabled here while the icon follows the
                            // page type, so on a web page an enabled icon sits in a disabled
                            // container.
                            holder.imageContainer.setEnabled(false);
                            holder.imageContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.pop_menu_second_item_click));
                            break;
                        default:
                            break;
                    }

                    holder.item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (menuItemClickListener != null) {
                                // The listener captures the item bound now, so a recycled row
                                // reports its current id, one of 10 to 13.
                                menuItemClickListener.onMenuItemSelected(menuItem.id);
                            }
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (menuItemClickListener != null) {
            // Only the close button is registered with this listener, so the id received here is
            // R.id.menu_toolbar_close.
            menuItemClickListener.onMenuItemSelected(v.getId());
        }
    }

    /**
     * A null tab clears currentTab but leaves isNativePage at its last value.
     */
    public void setCurrentTab(Tab tab) {
        this.currentTab = tab;
        if (tab != null) {
            this.isNativePage = tab.isNativePage();
        }
        if (adapter != null) {
            // Rebinding every item refreshes the page-dependent find-in-page state and picks up
            // the current block-image setting.
            adapter.notifyDataSetChanged();
        }
    }
}
