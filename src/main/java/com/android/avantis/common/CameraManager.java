package com.android.avantis.common;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the one camera that the camera screens preview. init once, then get() everywhere.
 */
public class CameraManager {
    private static CameraManager cameraManager;

    private Camera camera;

    public static void init(Context context) {
        if (cameraManager == null)
            cameraManager = new CameraManager();
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera facing the user (front true) or facing away from it, or camera 0 when none
     * faces that way, and shows its preview on holder.
     */
    public void openDriver(SurfaceHolder holder, boolean front) throws IOException {
        if (camera == null) {
            int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing)
                    id = i;
            }
            camera = Camera.open(id);
        }
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null)
            camera.stopPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
