package com.braranor.sview.ui.pop;

import android.widget.PopupWindow;

/**
 * The edit/delete pop-up of a list row. Its owner implements IPopListener for the two actions.
 */
public class PopupManager {
    private PopupWindow mPopView;

    public PopupManager(PopupWindow popView) {
        this.mPopView = popView;
    }

    public void dismissPopView() {
        if (mPopView != null && mPopView.isShowing()) {
            mPopView.dismiss();
        }
    }

    public interface IPopListener {
        void popEdit();

        void popDelete();
    }
}
