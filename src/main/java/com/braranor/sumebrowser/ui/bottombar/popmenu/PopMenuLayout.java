/*
 * Builds the main pop-up menu: a five-column grid of items, named from the menu_item_name string
 * array and given icons from menuIcons by the same index, plus close, settings and share buttons.
 * Grid taps and button taps both go to one MenuItemClickListener, grid items as their index id and
 * buttons as their view id. setCurrentTab records whether the tab shows a native page and rebinds
 * the grid, so the bookmark, top-site and offline items turn grey on native pages. The incognito
 * item follows the night-mode setting, read at bind time.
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
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.tab.Tab;

public class PopMenuLayout extends RelativeLayout implements View.OnClickListener {
    private RecyclerView menuItemsView;
    private ImageButton closeButton;
    private ImageButton settingButton;
    private ImageButton shareButton;
    /**
     * Starts true so that, before any tab is set, the page-dependent items show as unavailable and
     * currentTab is never read.
     */
    private boolean isNativePage = true;
    private Tab currentTab;
    /**
     * Order matters: entry i is paired with name i of menu_item_name and the item gets id i, and
     * the switch in bindItem relies on ids 3, 4, 6 and 7 being bookmark, incognito, top sites and
     * offline.
     */
    private int[] menuIcons = {
            R.drawable.icon_menu_history,
            R.drawable.icon_menu_bookmarks,
            R.drawable.icon_menu_download,
            R.drawable.selector_menu_icon_add,
            R.drawable.selector_menu_icon_incognito,
            R.drawable.icon_menu_refresh,
            R.drawable.icon_menu_addtopsites,
            R.drawable.icon_menu_offlines,
            R.drawable.icon_menu_toolbox,
            R.drawable.icon_menu_exit
    };

    private Context context;
    private MenuItemClickListener menuItemClickListener;

    private GridLayoutManager layoutManager;
    private PopMenuAdapter adapter;

    public PopMenuLayout(Context context) {
        this(context, null);
    }

    public PopMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pop_menu, this);

        // initViews must run first because initAdapter attaches the adapter to menuItemsView,
        // which initViews looks up.
        initViews();
        initAdapter();
    }

    private void initAdapter() {
        adapter = new PopMenuAdapter();
        // Five spans per row, so the ten entries of menuIcons lay out as two rows of five.
        layoutManager = new GridLayoutManager(context, 5);
        menuItemsView.setLayoutManager(layoutManager);
        menuItemsView.setAdapter(adapter);
    }

    public void setCurrentTab(Tab tab) {
        // The tab is dereferenced at once, so callers must pass a non-null tab here.
        this.isNativePage = tab.isNativePage();
        this.currentTab = tab;
        if (adapter != null) {
            // A full rebind is needed because several items' enabled state depends on the page
            // type and the bookmark state, which bindItem reads afresh on each bind.
            adapter.notifyDataSetChanged();
        }
    }

    private class PopMenuAdapter extends MenuAdapter {
        public PopMenuAdapter() {
            // Ids are the array index, so name 0 gets id 0; the names array must not be longer
            // than menuIcons, or the icon lookup runs past its ten entries.
            String[] menuNames = context.getResources().getStringArray(R.array.menu_item_name);
            int length = menuNames.length;
            for (int index = 0; index < length; index++) {
                MenuItem item = new MenuItem(menuNames[index], menuIcons[index], index);
                items.add(item);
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
            if(holder != null){
                final MenuItem menuItem = items.get(position);
                // An item whose icon is -1 is left unbound, so its holder keeps whatever it showed
                // before.
                if(menuItem != null && menuItem.iconRes != -1){
                    holder.name.setText(menuItem.title);
                    // The default colour and enabled state are set before the switch because
                    // recycled holders may still carry the grey or disabled state from another
                    // position.
                    holder.name.setTextColor(ContextCompat.getColor(context, com.braranor.sdata.R.color.black_404040));
                    holder.image.setEnabled(true);
                    holder.imageContainer.setEnabled(true);
                    // Positions 0 to 3 get pop_menu_first_click, position 4 gets the incognito
                    // background and 5 onward get pop_menu_second_click; for example position 6
                    // (top sites) uses pop_menu_second_click.
                    holder.imageContainer.setBackground(ContextCompat.getDrawable(context, position < 4
                            ? R.drawable.pop_menu_first_click : (position == 4 ? R.drawable.pop_menu_incognito_bg : R.drawable.pop_menu_second_click)));
                    holder.image.setImageResource(menuItem.iconRes);
                    switch (menuItem.id) {
                        // add bookmark: only for web pages not yet bookmarked
                        case 3:
                            // Short-circuit: currentTab is read only when isNativePage is false.
                            // Before setCurrentTab is called, isNativePage is true, so a null
                            // currentTab is never touched.
                            boolean canAddBookmark = !isNativePage && !BrowserDBService.getInstance().isBmExist(currentTab.getUrl());
                            // The bookmark lookup uses the tab's current URL on every bind, so a
                            // page bookmarked elsewhere shows this item grey after the next
                            // notifyDataSetChanged.
                            holder.name.setTextColor(canAddBookmark ? ContextCompat.getColor(context, com.braranor.sdata.R.color.black_404040) : ContextCompat.getColor(context, com.braranor.sdata.R.color.gray_d3d3d3));
                            holder.image.setEnabled(canAddBookmark);
                            break;
                        // incognito
                        case 4: {
                            // Only the enabled state changes here and the text keeps its default
                            // colour; the incognito icon and its background are enabled exactly
                            // when night mode is on.
                            boolean isNightMode = BrowserCore.getInstance().getSettingsModel().isNightMode();
                            holder.image.setEnabled(isNightMode);
                            holder.imageContainer.setEnabled(isNightMode);
                        }
                        break;
                        // add to top sites
                        case 6:
                            // Top sites, and offline pages in case 7, follow the same rule: black
                            // and enabled only for non-native pages, grey and disabled otherwise.
                            holder.name.setTextColor(!isNativePage ? ContextCompat.getColor(context, com.braranor.sdata.R.color.black_404040) : ContextCompat.getColor(context, com.braranor.sdata.R.color.gray_d3d3d3));
                            holder.image.setEnabled(!isNativePage);
                            break;
                        // offline page
                        case 7:
                            holder.name.setTextColor(!isNativePage ? ContextCompat.getColor(context, com.braranor.sdata.R.color.black_404040) : ContextCompat.getColor(context, com.braranor.sdata.R.color.gray_d3d3d3));
                            holder.image.setEnabled(!isNativePage);
                            break;
                        default:
                            break;
                    }

                    // The listener is set on holder.item whatever the enabled state, so items that
                    // look disabled still report their id; the controller ignores them.
                    holder.item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(menuItemClickListener != null){
                                // Each bind installs a fresh listener that captures the item now
                                // shown, so a recycled row reports the id of its current item, not
                                // an earlier one.
                                menuItemClickListener.onMenuItemSelected(menuItem.id);
                            }
                        }
                    });
                }
            }
        }
    }

    private void initViews() {
        menuItemsView = (RecyclerView) findViewById(R.id.menu_items);
        closeButton = (ImageButton) findViewById(R.id.menu_close);
        settingButton = (ImageButton) findViewById(R.id.menu_setting);
        shareButton = (ImageButton) findViewById(R.id.menu_share);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toolbar buttons report their view id (R.id.menu_close, menu_setting or menu_share),
        // which the receiver must tell apart from the grid ids 0 to 9.
        if (menuItemClickListener != null && v != null) {
            menuItemClickListener.onMenuItemSelected(v.getId());
        }
    }

    public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }
}
