/*
 * Common handle over any ad implementation: its view, height, texts and cleanup.
 */
package com.braranor.browser.ads;

import android.view.View;

public interface AdView {
    public int getAdHeight();
    public View getAdView();
    public String getTitle();
    public String getDescription();

    public void destroy();
}
