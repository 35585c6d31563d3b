/*
 * Shows a message in a dialog with no title bar. Its one button calls the listener's
 * onUpdatePermission and then closes the dialog. Every close, whether by the button or any other
 * way, then calls onDialogDismiss.
 */
package com.braranor.commontools.permisssion;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.braranor.commontools.R;

/** Tells why a permission is needed; its button asks for the permission again. */
public class PermissionDialog extends Dialog {
  private UpdatePermissionListener mListener;
  private TextView mMsgView;

  public PermissionDialog(Context context) {
    super(context);
    // The window feature has to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.permission_dialog);
    mMsgView = (TextView) findViewById(R.id.permission_msg);
    findViewById(R.id.permission_update).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mListener != null) {
          mListener.onUpdatePermission();
        }
        // The listener is called before dismiss, so onUpdatePermission always comes before
        // onDialogDismiss.
        dismiss();
      }
    });
    // This runs on every dismissal, including back and outside touches, not only after the button.
    setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        if (mListener != null) {
          mListener.onDialogDismiss();
        }
      }
    });
  }

  /**
   * Takes a string resource id, not the text itself.
   */
  public void setPermissionMsg(int text) {
    mMsgView.setText(text);
  }

  public void setUpdatePermissionListener(UpdatePermissionListener listener) {
    mListener = listener;
  }

  public interface UpdatePermissionListener {
    void onUpdatePermission();

    void onDialogDismiss();
  }
}
