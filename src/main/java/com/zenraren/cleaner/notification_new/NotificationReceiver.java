/*
 * Handles two broadcast actions. The torch action toggles the torch through FlashlightController,
 * or opens TorchActivity when camera permission is missing. The wifi action flips wifi. Each then
 * updates the matching icon through NotificationHelper.
 */
package com.zenraren.cleaner.notification_new;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

public class NotificationReceiver extends BroadcastReceiver {

  Context context;
  /**
   * Static so the torch state outlives this receiver instance. TorchActivity reads and sets it
   * too.
   */
  public static boolean torchOn = false;
  /**
   * Guards against re-entry within one receiver instance. toggleTorch clears it on entry and sets
   * it again when either branch finishes; an exception thrown in between leaves it false for this
   * instance.
   */
  private boolean busy = true;
  private FlashlightController flashlightController;

  private void toggleTorch() {
    Log.d("isOpen", "" + torchOn);
    try {
      if (context != null && busy) {
        busy = false;
        if (flashlightController == null) {
          flashlightController = FlashlightController.getInstance();
          // initCamera runs only when this instance first fetches the controller.
          flashlightController.initCamera();
        }
        if (torchOn) {
          turnOffTorch();
        } else {
          flashlightController.turnOnTorch();
          torchOn = true;
          if (context != null) {
            NotificationHelper.updateTorchIcon(true);
          }
          busy = true;
        }
      }
    } catch (Exception e) {
      FirebaseCrash.log("NotificationReceiver 70lines");
    }
  }

  public void turnOffTorch() {
    flashlightController.turnOffTorch(false);
    torchOn = false;
    if (context != null) {
      NotificationHelper.updateTorchIcon(false);
    }
    busy = true;
  }

  @Override public void onReceive(Context context, Intent intent) {
    this.context = context;
    // Any other action is ignored.
    switch (intent.getAction()) {
      case "com.zenraren.cleaner.notification_torch":
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
          Intent cameraIntent = new Intent(context, TorchActivity.class);
          // A new task is needed because a receiver's context is not an activity.
          cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(cameraIntent);
        } else {
          toggleTorch();
        }
        break;
      case "com.zenraren.cleaner.notification_wifi":
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wifi is flipped from its current state, and the icon is set to the requested state
        // without waiting for the change to take effect.
        if (wifiManager.isWifiEnabled()) {
          wifiManager.setWifiEnabled(false);
          NotificationHelper.updateWifiIcon(false);
        } else {
          wifiManager.setWifiEnabled(true);
          NotificationHelper.updateWifiIcon(true);
        }
        break;
    }
  }
}
