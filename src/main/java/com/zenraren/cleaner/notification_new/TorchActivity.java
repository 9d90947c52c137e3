/*
 * Gets camera permission for the torch when it is missing, then toggles the torch and closes. If
 * the permission is already held, onCreate toggles at once. Otherwise EasyPermissions asks for it:
 * a grant toggles, a permanent denial shows the app settings dialog, and a later result with code
 * 16061 toggles only if the permission is now held. The toggle flips the torch flag shared with
 * NotificationReceiver.
 */
package com.zenraren.cleaner.notification_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenraren.cleaner.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;

public class TorchActivity extends Activity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

  private FlashlightController flashlightController;

  /**
   * There is no busy guard here, unlike NotificationReceiver; the shared flag and the icon change
   * as soon as the request is queued.
   */
  private void toggleTorch() {
    if (NotificationReceiver.torchOn) {
      if (flashlightController == null) {
        flashlightController = FlashlightController.getInstance();
        flashlightController.initCamera();
      }
      flashlightController.turnOffTorch(false);
      NotificationReceiver.torchOn = false;
      NotificationHelper.updateTorchIcon(false);
    } else {
      if (flashlightController == null) {
        flashlightController = FlashlightController.getInstance();
        flashlightController.initCamera();
      }
      flashlightController.turnOnTorch();
      NotificationReceiver.torchOn = true;
      NotificationHelper.updateTorchIcon(true);
    }
  }

  @Override
  public void onPermissionsGranted(int i, List<String> list) {
    // finish only marks the activity to close, so the toggle below still runs.
    finish();
    toggleTorch();
  }

  @Override
  public void onPermissionsDenied(int i, List<String> list) {
    if (pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
      new AppSettingsDialog.Builder(this).build().show();
    } else {
      finish();
    }
  }

  @Override
  protected void onActivityResult(int i, int i2, Intent intent) {
    if (i == 16061) {
      if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, new String[]{"android.permission.CAMERA"})) {
        toggleTorch();
        finish();
      } else {
        finish();
      }
    } else {
      // Any other request code closes without toggling.
      finish();
    }
    super.onActivityResult(i, i2, intent);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.b7);
    if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, new String[]{"android.permission.CAMERA"})) {
      toggleTorch();
      finish();
    } else {
      pub.devrel.easypermissions.EasyPermissions.requestPermissions(this,
          getResources().getString(R.string.g1),
          8999,
          new String[]{"android.permission.CAMERA"});
    }
  }

  @Override
  public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
    super.onRequestPermissionsResult(i, strArr, iArr);
    // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
    // onPermissionsDenied.
    pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(i, strArr, iArr, this);
  }
}
