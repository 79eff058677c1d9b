/*
 * Stand-in for the native face-liveness library's Java face (the library is not rebuilt): names
 * the model and SDK version as absent, so the flow reports that no liveness model is loaded. No
 * detector handle can be made (0, which the liveness tasks take as "create handle failed"); the
 * calls on a handle answer -1 (no handle) and no SDK data.
 */
package com.ss.android.bytedcert.cvlibrary;

public class FaceLiveness {

    public static String native_FL_GetModelName() {
        return "";
    }

    public static String native_FL_GetSdkVersion() {
        return "";
    }

    private static final int NO_HANDLE = -1;

    public long native_FL_CreateHandler() {
        return 0;
    }

    public int native_FL_SetModle(long handle, String modelPath) {
        return NO_HANDLE;
    }

    public int native_FL_SetParamFromBytes(long handle, int type, int value, byte[] bytes, int a, int b, int c) {
        return NO_HANDLE;
    }

    public int native_FL_SetParamFromBytes(long handle, int type, int value, int timeout, int a, int b, int c) {
        return NO_HANDLE;
    }

    public int native_FL_doFaceQuality(long handle, byte[] image, int offset, int width, int height, int stride,
                                       int format, int[] info) {
        return NO_HANDLE;
    }

    public String native_FL_GetStillSdkData(long handle, byte[] image, int width, int height) {
        return null;
    }

    public String native_FL_GetFaceVerifySdkData(long handle, byte[] image, int width, int height, byte[] preview,
                                                 int previewWidth, int previewHeight) {
        return null;
    }

    public int native_FL_ReleaseHandle(long handle, boolean dump, String extraInfoPath) {
        return NO_HANDLE;
    }

    public int native_FL_ReleaseHandle(long handle, int displayMode, String licenseKey) {
        return NO_HANDLE;
    }

    public int native_FL_ResetHandle(long handle, boolean dump, String extraInfoPath) {
        return NO_HANDLE;
    }

    public int native_FL_ResetHandle(long handle, int displayMode, String licenseKey) {
        return NO_HANDLE;
    }
}
