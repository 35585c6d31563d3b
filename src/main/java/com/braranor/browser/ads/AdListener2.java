/*
 * Callbacks for an ad's load success, load failure and click.
 */
package com.braranor.browser.ads;

public interface AdListener2 {
    public void onAdLoadSuccess();
    public void onAdLoadFailed(int errCode, String errMsg);
    public void onAdClicked();
}
