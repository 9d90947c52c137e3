package com.zenraren.cleaner.notification_new;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

/**
 * Second way to the torch for FlashlightController: when its own call fails (CameraManager's torch
 * mode, or the parameters of its camera), this opens the camera itself through the old Camera API
 * and lights the flash in torch mode with a running preview. Runs on the controller's camera
 * thread.
 */
public class FlashlightFallback {

    private static final String TAG = "FlashlightFallback";

    /**
     * The camera opened here, or null while the fallback holds none.
     */
    private Camera camera;

    /**
     * Opens the camera once and turns the flash to torch mode. A failure leaves the torch off and is
     * only logged.
     */
    public void handleTurnOnFailure() {
        try {
            if (camera == null) {
                camera = Camera.open();
                camera.setPreviewTexture(new SurfaceTexture(0));
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            Log.d(TAG, "Fail turn on:" + e.getMessage());
            releaseCamera();
        }
    }

    /**
     * Turns the flash off and releases the camera opened by handleTurnOnFailure, which also puts
     * out a torch that the fallback lit. Does nothing while no camera is held.
     */
    public void handleTurnOffFailure() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
        } catch (Exception e) {
            Log.d(TAG, "Fail turn off:" + e.getMessage());
        }
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                Log.d(TAG, "Fail release:" + e.getMessage());
            }
            camera = null;
        }
    }
}
