package com.braranor.sumebrowser.ui.bottombar.popmenu;

/**
 * One entry of a menu grid: its name, icon and the id reported when it is tapped.
 */
public class MenuItem {
    public String title;
    public int iconRes;
    public int id;

    public MenuItem(String title, int iconRes, int id) {
        this.title = title;
        this.iconRes = iconRes;
        this.id = id;
    }
}
