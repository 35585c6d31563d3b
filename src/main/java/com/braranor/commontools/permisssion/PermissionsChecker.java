/*
 * Static helpers that check runtime permissions, request storage access, and show dialogs that
 * either open the app's settings page or request a permission again. The request codes let an
 * Activity tell apart first and repeated requests in its permission result callback. One static
 * flag is shared by both location dialogs, so only one of them can be showing at a time, and it is
 * cleared on dismissal or on an exception.
 */
package com.braranor.commontools.permisssion;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.commontools.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsChecker {

  private static final String PACKAGE_URL_SCHEME = "package:";

  public static final int PERMISSION_REQUEST_CODES = 16;
  public static final int PERMISSION_REQUEST_CODE_LOCATION = 17;// 定位权限
  public static final int PERMISSION_REQUEST_CODE_STORAGE = 18; // 存储权限
  public static final int PERMISSION_REQUEST_CODE_STORAGE_REPEAT = 19;// 存储重复申请权限
  public static final int PERMISSION_REQUEST_CODE_LOCATION_REPEAT = 20;// 定位重复申请权限

  /**
   * Set only after a dialog's show() returns, and cleared by the dismiss listener, the update
   * callback, or the catch blocks.
   */
  private static boolean sLocationDialogShowing = false;
  // 判断权限集合
  public static boolean lacksPermissions(Context context, String... permissions) {
    // Runtime checks run only above API 22; on older versions, and for an empty argument list,
    // this returns false.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
      for (String permission : permissions) {
        if (lacksPermission(context, permission)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * 获取lack permission
   * @param context
   * @param permissions
   * @return 缺少的权限
   */
  public static List<String> getLackPermissions(Context context, String... permissions) {
    // Unlike lacksPermissions there is no version check here, and the input order and any
    // duplicates are kept.
    List<String> tempList = new ArrayList<>();
    for (String permission : permissions) {
      if (lacksPermission(context, permission)) {
        tempList.add(permission);
      }
    }
    return tempList;
  }

  // 判断是否缺少权限
  private static boolean lacksPermission(Context context, String permission) {
    // Only PERMISSION_DENIED counts as lacking.
    return ContextCompat.checkSelfPermission(context, permission) ==
        PackageManager.PERMISSION_DENIED;
  }

  /**
   * 启动应用的设置
   */
  private static void startAppSettings(Context context) {
    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // Builds a package: URI from the app's own package name so the settings screen opens on this
    // app's details page.
    intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
    context.startActivity(intent);
  }

  /**
   * 显示权限问题提示
   */
  public static void showLocationPermissionLack(final Activity activity, String permission){
    try {
      if(!sLocationDialogShowing) {
        // The dialog cannot be cancelled, so only its two buttons close it. Both dismiss it, which
        // fires the listener below and clears the flag.
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title(R.string.permission_help)
            .content(R.string.permission_help_text)
            .positiveText(R.string.permission_settings)
            .negativeText(R.string.permission_quit)
            .cancelable(false)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {
                startAppSettings(activity);
                dialog.dismiss();
              }
            })
            .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
              }
            }).build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            sLocationDialogShowing = false;
          }
        });
        dialog.show();
        sLocationDialogShowing = true;
      }
    }catch(Exception e){
      sLocationDialogShowing = false;
    }

  }

  /**
   * 判断权限是否申请成功
   * @param grantResults 权限结果
   * @return 是否全部授予
   */
  public static boolean hasAllPermissionsGranted(int[] grantResults) {
    // An empty array returns true, and any other value besides PERMISSION_DENIED counts as
    // granted.
    for (int grantResult :grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  /**
   * 判断是否有存储权限，没有则申请
   * @return 是否已有存储权限
   */
  public static boolean hasStoragePermission(Context context) {

    // Below API 23 this returns true without checking.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        // A non-Activity context cannot request, so it just gets false. With an Activity the
        // request is sent with code 18, and the method still returns false because the answer
        // arrives later in the Activity's result callback.
        if (context instanceof Activity)
          ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            PERMISSION_REQUEST_CODE_STORAGE);
        return false;
      }
    }
    return true;
  }

  /**
   * 显示存储权限 dialog
   */
  public static void showLackStoragePermissionDialog(final Activity activity,
                                                     final int requestCode,
                                                     final String permission){
    // No flag guards this dialog, so each call builds a new DialogManager and a new dialog.
    DialogManager dialogManager = new DialogManager(activity);
    dialogManager.setUpdatePermissionCallBack(new DialogManager.UpdatePermissionCallBack() {
      // Re-requests with code 19 so the result can be told apart from the first request, which
      // used code 18.
      @Override public void onUpdatePermission() {
        // 再次申请权限
        ActivityCompat.requestPermissions(activity,
            new String[]{permission},
            PERMISSION_REQUEST_CODE_STORAGE_REPEAT);
      }

      @Override public void onDialogDismiss() {

      }
    });

    dialogManager.show(R.string.permission_storage);
  }

  /**
   * 显示定位权限 dialog
   */
  public static void showLackLocationPermissionDialog(final Activity activity,
                                                     final int requestCode,
                                                     final String permission){
    try{
      if(!sLocationDialogShowing){
        DialogManager dialogManager = new DialogManager(activity);
        dialogManager.setUpdatePermissionCallBack(new DialogManager.UpdatePermissionCallBack() {
          @Override public void onUpdatePermission() {
            // Cleared before requesting again so a later refusal can show the dialog once more.
            sLocationDialogShowing = false;
            // 再次申请权限
            ActivityCompat.requestPermissions(activity,
                new String[]{permission},
                PERMISSION_REQUEST_CODE_LOCATION_REPEAT);
          }

          @Override public void onDialogDismiss() {
            sLocationDialogShowing = false;
          }
        });

        dialogManager.show(R.string.permission_location);
        // Set after show; if show throws, the catch leaves the flag false so later calls can try
        // again.
        sLocationDialogShowing = true;
      }
    }catch(Exception e){
      sLocationDialogShowing = false;
    }

  }
}
