/*
 * A LinearLayout that inflates its consent layout into itself and passes taps on the agree and
 * disagree buttons to a SkipListener set from outside. With no listener set, or after release(),
 * the buttons do nothing.
 */
package com.braranor.sumebrowser.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.braranor.browser.oemtn.R;

/**
 * The splash screen's consent view: the data-use text with an agree and a disagree button, which
 * the listener answers.
 */
public class GDPRView extends LinearLayout {

    private SkipListener mSkipListener;

    public GDPRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_gdpr_view, this, true);
        findViewById(R.id.gdpr_agree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSkipListener != null) {
                    mSkipListener.onAgree();
                }
            }
        });
        findViewById(R.id.gdpr_disagree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSkipListener != null) {
                    mSkipListener.onDisagree();
                }
            }
        });
    }

    public void setSkipListener(SkipListener listener) {
        mSkipListener = listener;
    }

    public void release() {
        // Drops the listener so later taps no longer call back into its owner.
        mSkipListener = null;
    }

    public interface SkipListener {
        void onAgree();

        void onDisagree();
    }
}
