/*
 * Stand-in for the native face-liveness library's Java face (the library is not rebuilt): names
 * the model and SDK version as absent, so the flow reports that no liveness model is loaded.
 */
package com.ss.android.bytedcert.cvlibrary;

public class FaceLiveness {

    public static String native_FL_GetModelName() {
        return "";
    }

    public static String native_FL_GetSdkVersion() {
        return "";
    }
}
