package com.braranor.sumebrowser.ui.bottombar.popmenu;

/**
 * Told the id of the tapped menu entry or button.
 */
public interface MenuItemClickListener {
    void onMenuItemSelected(int menuId);
}
