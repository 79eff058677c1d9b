package com.ss.android.cert.manager.config;

import android.util.Pair;

/**
 * Result codes of the certification flow, each a code and its message.
 */
public class ErrorCodes {
    public static final Pair<Integer, String> DEFAULT = new Pair<>(-1000, "unknown error");
    public static final Pair<Integer, String> VIDEO_LIVENESS_FAIL = new Pair<>(-1004, "video liveness failed");
    public static final Pair<Integer, String> FACE_VERIFY_FAIL = new Pair<>(-1005, "face verify failed");
    public static final Pair<Integer, String> NETWORK_ERROR = new Pair<>(-1001, "network error");

    public interface CertErrorCodes {
        Pair<Integer, String> USER_CANCEL = new Pair<>(-1003, "user cancelled");
        Pair<Integer, String> USER_CANCELED = USER_CANCEL;
        Pair<Integer, String> INIT_FAILED = new Pair<>(-1006, "init failed");
        Pair<Integer, String> INIT_PARAMS_FAILED = new Pair<>(-1007, "init params failed");
        Pair<Integer, String> RESET_FAILED = new Pair<>(-1008, "reset failed");
        Pair<Integer, String> MULTI_WINDOW = new Pair<>(-1010, "multi window mode");
        Pair<Integer, String> CAMERA_UNAVAILABLE = new Pair<>(-1011, "camera unavailable");
        Pair<Integer, String> LIBRARY_LOAD_FAILED = new Pair<>(-1012, "library load failed");
    }

    /**
     * The code a thrown error stands for: a network error for I/O failures, else the default.
     */
    public static Pair<Integer, String> getErrorCode(Throwable throwable) {
        if (throwable instanceof java.io.IOException) {
            return NETWORK_ERROR;
        }
        return DEFAULT;
    }
}
