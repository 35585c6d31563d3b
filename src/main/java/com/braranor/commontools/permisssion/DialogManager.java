/*
 * Shows a PermissionDialog centered and full width over a weakly held Activity, and forwards the
 * dialog's two listener events to an optional UpdatePermissionCallBack.
 */
package com.braranor.commontools.permisssion;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class DialogManager implements PermissionDialog.UpdatePermissionListener {
  private WeakReference<Activity> mWeakReference;
  private PermissionDialog mPermissionDialog;
  private UpdatePermissionCallBack mCallBack;

  /**
   * show() dereferences mWeakReference, so only instances built with an Activity can call it.
   */
  public DialogManager() {

  }

  public DialogManager(Activity activity) {
    mWeakReference = new WeakReference<>(activity);
  }

  public void setUpdatePermissionCallBack(UpdatePermissionCallBack callBack) {
    this.mCallBack = callBack;
  }

  public void show(int text) {
    // If the Activity has been collected, show does nothing.
    Activity activity = mWeakReference.get();
    if (activity != null) {
      // The dialog and its message are set only on first creation; later calls with a different
      // text reuse the first message.
      if (mPermissionDialog == null) {
        mPermissionDialog = new PermissionDialog(activity);
        mPermissionDialog.setPermissionMsg(text);
      }
      mPermissionDialog.setUpdatePermissionListener(this);
      Window dialogWindow = mPermissionDialog.getWindow();
      dialogWindow.setGravity(Gravity.CENTER);
      // Pads the decor view by 50 px on the left and right, so the full-width window still leaves
      // side margins.
      dialogWindow.getDecorView().setPadding(50,0,50,0);
      WindowManager.LayoutParams params = dialogWindow.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      dialogWindow.setAttributes(params);
      // Zero dim leaves the screen behind the dialog fully visible.
      dialogWindow.setDimAmount(0.0f);
      mPermissionDialog.show();
    }
  }

  public void hide() {
    if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
      mPermissionDialog.dismiss();
    }
  }

  /**
   * Events are dropped silently when no callback has been set.
   */
  @Override public void onUpdatePermission() {
    if (mCallBack != null) {
      mCallBack.onUpdatePermission();
    }
  }

  @Override public void onDialogDismiss() {
    if (mCallBack != null) {
      mCallBack.onDialogDismiss();
    }
  }

  public interface UpdatePermissionCallBack {
    void onUpdatePermission();

    void onDialogDismiss();
  }
}
