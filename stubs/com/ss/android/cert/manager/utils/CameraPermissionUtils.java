/*
 * Stand-in for the certification SDK's camera check on old platforms (not served by any
 * registry): the camera counts as usable when it can be opened and released.
 */
package com.ss.android.cert.manager.utils;

import android.hardware.Camera;

public class CameraPermissionUtils {

    public static boolean hasCameraPermission() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
