/*
 * Reads a title and an address from two fields, and on save posts a BusEventData that carries
 * them; cancel just finishes.
 */
package com.braranor.sview.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.sview.R;

/**
 * Adds a site to the home page grid (action com.sume.add.web): a title and a web address, handed
 * to the grid as bus event 15. Without a title the site's domain stands for it.
 */
public class AddWebSiteActivity extends Activity implements View.OnClickListener {
    private EditText mTitle;
    private EditText mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_add_web_site);
        mTitle = findViewById(R.id.add_web_title);
        mUrl = findViewById(R.id.add_web_url);
        findViewById(R.id.add_web_save).setOnClickListener(this);
        findViewById(R.id.add_web_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_web_save) {
            String url = mUrl.getText().toString().trim();
            // An invalid address marks the field with an error and keeps the screen open; nothing
            // is posted.
            if (!URLUtils.isValidUrl(url)) {
                mUrl.setError(getString(R.string.home_add_web_invalid));
                return;
            }
            String title = mTitle.getText().toString().trim();
            BusEventData event = new BusEventData();
            event.setCode(15);
            // The posted address gets its header added, while the fallback title below comes from
            // the address as it was typed.
            event.setUrl(URLUtils.addUrlHeader(url));
            event.setTitle(TextUtils.isEmpty(title) ? URLUtils.getTopDomainName(url) : title);
            // No image address is chosen here, so the event carries an empty one.
            event.setImageUrl("");
            AppBus.getInstance().post(event);
        }
        // Reached after a post or on any click other than save, so both end the screen.
        finish();
    }
}
