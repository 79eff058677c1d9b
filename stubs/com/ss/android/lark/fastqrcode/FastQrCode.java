package com.ss.android.lark.fastqrcode;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.ss.android.lark.fastqrcode.result.ScanResult;

/**
 * Stand-in for the vendor QR scanner SDK (not served by any registry), a camera service: a plain
 * one: it opens no camera, so it never reports a scan; the preview and torch calls do nothing.
 */
public final class FastQrCode {

    public interface ScanCallback {
        void onScanResult(ScanResult scanResult);
    }

    /** The camera's torch. */
    public static final class CameraManager {
        public void openTorch() {
        }

        public void closeTorch() {
        }
    }

    private static final CameraManager CAMERA_MANAGER = new CameraManager();

    private FastQrCode() {
    }

    public static void setup(Activity activity, int previewViewId, BarcodeFormat[] formats, ScanCallback scanCallback) {
    }

    public static void startPreview() {
    }

    public static void stopPreview() {
    }

    public static void release() {
    }

    public static CameraManager getCameraManager() {
        return CAMERA_MANAGER;
    }
}
