/*
 * Inflates a small panel with page, save and close controls and forwards each tap to one
 * MenuItemClickListener as the tapped view's resource id. The listener is supplied after
 * construction through setMenuItemClickListener, and taps before that are dropped.
 */
package com.braranor.sumebrowser.ui.bottombar.popmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;

public class OfflineCheckLayout extends RelativeLayout implements View.OnClickListener {
    private TextView pageButton;
    private TextView saveButton;
    private ImageView closeButton;
    private MenuItemClickListener menuItemClickListener;
    private Context context;

    public OfflineCheckLayout(Context context) {
        this(context, null);
    }

    public OfflineCheckLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineCheckLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly, so initViews
        // can find them by id on this view.
        LayoutInflater.from(context).inflate(R.layout.offline_check_layout, this);
        initViews();
    }

    private void initViews() {
        pageButton = (TextView) findViewById(R.id.check_page);
        saveButton = (TextView) findViewById(R.id.check_save);
        closeButton = (ImageView) findViewById(R.id.check_close);
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        pageButton.setOnClickListener(this);
    }

    public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if(menuItemClickListener != null && v != null){
            // The value passed on is the view id, not a menu position, so the receiver tells the
            // taps apart by comparing with R.id.check_page, check_save and check_close.
            menuItemClickListener.onMenuItemSelected(v.getId());
        }
    }
}
