/*
 * Switches the device torch on and off through a single shared instance. turnOnTorch and
 * turnOffTorch queue their work on one static background thread, so requests run one at a time and
 * in order. API 23 and later use CameraManager, while older releases open the legacy Camera, start
 * a preview and set its flash mode. Listener callbacks are posted back to the main thread, and
 * failures inside setTorch go to FlashlightFallback.
 */
package com.zenraren.cleaner.notification_new;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.zenraren.cleaner.CustomApplication;

import java.lang.ref.WeakReference;

public class FlashlightController {

  private static final String TAG = "FlashlightController";

  private CameraManager cameraManager = null;
  /**
   * The static block must start cameraThread before cameraHandler reads its looper, so these
   * fields keep this order.
   */
  private static final HandlerThread cameraThread = new HandlerThread("light-controller");
  static {
    cameraThread.start();
  }
  private static final Handler cameraHandler = new Handler(cameraThread.getLooper());
  private Handler mainHandler;

  private static final int MSG_OFF = 0;
  private static final int MSG_ON = 1;

  /**
   * Set on the caller's thread before the queued work runs, so a second turnOnTorch returns at
   * once while the first is pending or the torch is on.
   */
  private int torchMode = MSG_OFF;

  private static Camera camera;

  private static FlashlightController instance;
  private final Context appContext;
  private boolean torchRequested = true;

  public static FlashlightController getInstance() {
    if (instance == null) {
      instance = new FlashlightController(CustomApplication.getInstance());
    }
    return instance;
  }

  private FlashlightController(Context context) {
    appContext = context.getApplicationContext();
    mainHandler = new Handler(appContext.getMainLooper());

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      cameraManager = (CameraManager) appContext.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    }
  }

  public interface FlashlightListener {
    void onTorchOn();

    void onTorchOff();
  }

  /**
   * Held weakly so the controller never keeps a listener alive; a listener that has been collected
   * simply gets no callback.
   */
  WeakReference<FlashlightListener> listenerRef;

  private void notifyListenerOn() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (listenerRef != null) {
          FlashlightListener listener = listenerRef.get();
          if (listener != null) {
            listener.onTorchOn();
          }
        }
      }
    });
  }

  private void notifyListenerOff() {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (listenerRef != null) {
          FlashlightListener listener = listenerRef.get();
          if (listener != null) {
            listener.onTorchOff();
          }
        }
      }
    });
  }

  private Camera.Parameters cameraParameters;
  private final FlashlightFallback torchFallback = new FlashlightFallback();
  private boolean isFlashOn = false;

  public void setTorch(boolean status) {
    Log.d(TAG, "toggleFlashLight: mIsFlashOn--->" + isFlashOn);
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // On API 23 and later no Camera is opened; the torch is set on camera id "0" through
        // CameraManager.
        String rear = "0";
        cameraManager.setTorchMode(rear, status);
      } else {
        // Below API 23 nothing changes until initCamera has opened the camera, but isFlashOn is
        // still updated.
        if (camera != null) {
          cameraParameters = camera.getParameters();
          if (status) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
          } else {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
          }
          camera.setParameters(cameraParameters);
        }
      }
      isFlashOn = status;
    } catch (Exception e) {
      Log.d(TAG, "Fail toggleFlashLight:" + e.getMessage());
      e.printStackTrace();
      // isFlashOn keeps its old value when setting fails, and the fallback method is picked by the
      // direction that was requested.
      if (status) {
        torchFallback.handleTurnOnFailure();
      } else {
        torchFallback.handleTurnOffFailure();
      }
    }
  }

  public void turnOffTorch(final boolean isForceResume) {
    // Cleared at once so that a turnOnTorch right after this call is accepted and queued behind
    // the off request.
    torchMode = MSG_OFF;
    cameraHandler.post(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG, "try to off flashlight");
        setTorch(false);
        // Also puts out a torch that the fallback lit; does nothing while it holds no camera.
        torchFallback.handleTurnOffFailure();
        // Only a forced call releases the legacy camera and tells the listener the torch is off.
        if (isForceResume) {
          releaseCamera();
          notifyListenerOff();
        }
      }
    });
  }

  /**
   * 初始化相机
   *
   * @return 返回相机初始化结果，true为成功，false为失败
   */
  public boolean initCamera() {
    // Always true on API 23 and later, where no camera has to be opened here.
    boolean isCameraCanUse = true;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      try {
        if (camera == null) {
          camera = Camera.open();
          camera.setPreviewTexture(new SurfaceTexture(0));
          camera.startPreview();
        }
      } catch (Exception e) {
        Log.d(TAG, "Fail initializeCamera:" + e.getMessage());
        // A camera opened before the failure is released, so the next call starts again from
        // nothing.
        if (camera != null) {
          camera.release();
          camera = null;
        }
        isCameraCanUse = false;
      }

    }
    return isCameraCanUse;
  }

  /**
   * 释放相机资源
   */
  public void releaseCamera() {
    if (cameraManager == null && camera != null) {
      camera.stopPreview();
      camera.release();
      camera = null;
      Log.d(TAG, "release camera done");
    }
  }

  public void turnOnTorch() {
    if (torchMode == MSG_ON) {
      return;
    }
    torchMode = MSG_ON;
    cameraHandler.post(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG, "try to on flashlight");
        torchRequested = true;
        // If the camera cannot be opened, the fallback takes the request and the listener hears
        // nothing.
        if (camera == null && !initCamera()) {
          torchFallback.handleTurnOnFailure();
          return;
        }
        // The listener is told the torch is on before setTorch runs, so it hears this even if
        // setTorch then fails.
        notifyListenerOn();
        setTorch(true);
      }
    });
  }
}
