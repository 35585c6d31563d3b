package com.braranor.commontools.permisssion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.braranor.commontools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionsCheckerTest {
  private Activity activity;

  @Before public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test public void lacksOnlyTheDeniedPermissions() {
    shadowOf(activity).grantPermissions(Manifest.permission.INTERNET);
    assertTrue(PermissionsChecker.lacksPermissions(activity, Manifest.permission.INTERNET,
        Manifest.permission.CAMERA));
    assertFalse(PermissionsChecker.lacksPermissions(activity, Manifest.permission.INTERNET));
    assertEquals(Arrays.asList(Manifest.permission.CAMERA), PermissionsChecker.getLackPermissions(
        activity, Manifest.permission.INTERNET, Manifest.permission.CAMERA));
    assertTrue(PermissionsChecker.hasAllPermissionsGranted(new int[0]));
    assertFalse(PermissionsChecker.hasAllPermissionsGranted(
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
  }

  @Test public void storageIsRequestedThenTheDialogRequestsAgain() {
    assertFalse(PermissionsChecker.hasStoragePermission(activity));
    ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
    assertEquals(PermissionsChecker.PERMISSION_REQUEST_CODE_STORAGE, first.requestCode);

    PermissionsChecker.showLackStoragePermissionDialog(activity, first.requestCode,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.permission_storage),
        ((TextView) dialog.findViewById(R.id.permission_msg)).getText().toString());
    dialog.findViewById(R.id.permission_update).performClick();
    ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
    assertEquals(PermissionsChecker.PERMISSION_REQUEST_CODE_STORAGE_REPEAT, again.requestCode);
    assertFalse(dialog.isShowing());

    shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    assertTrue(PermissionsChecker.hasStoragePermission(activity));
  }

  @Test public void locationDialogShowsOnceUntilDismissed() {
    String permission = Manifest.permission.ACCESS_FINE_LOCATION;
    PermissionsChecker.showLackLocationPermissionDialog(activity, 17, permission);
    Dialog first = ShadowDialog.getLatestDialog();
    assertTrue(first.isShowing());

    PermissionsChecker.showLackLocationPermissionDialog(activity, 17, permission);
    PermissionsChecker.showLocationPermissionLack(activity, permission);
    assertSame(first, ShadowDialog.getLatestDialog());

    first.dismiss();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    PermissionsChecker.showLocationPermissionLack(activity, permission);
    Dialog settings = ShadowDialog.getLatestDialog();
    assertNotSame(first, settings);
    assertTrue(settings.isShowing());
    settings.dismiss();
  }
}
