/*
 * Holds the four views of one inflated menu grid cell so both menu adapters can bind an item
 * without repeated lookups; the public fields are assigned only in the constructor.
 */
package com.braranor.sumebrowser.ui.bottombar.popmenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;

public class MenuItemHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView name;
    public LinearLayout item;
    public LinearLayout imageContainer;

    public MenuItemHolder(View itemView) {
        super(itemView);
        // The casts assume the pop_menu_item layout supplies these ids with exactly these view
        // types.
        image = (ImageView) itemView.findViewById(R.id.menu_item_image);
        name = (TextView) itemView.findViewById(R.id.menu_item_name);
        item = (LinearLayout) itemView.findViewById(R.id.menu_item);
        imageContainer = (LinearLayout) itemView.findViewById(R.id.menu_item_image_container);
    }
}
