package com.braranor.sumebrowser.ui.bottombar.popmenu;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid adapter of the menu panels: one cell per entry of items.
 */
public abstract class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<MenuItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }
}
