package com.ss.android.bytedcert.model;

/**
 * The liveness check's parameters as the server sends them, handed to the detector as bytes.
 */
public class LivenessParam {
    public byte[] bytes;
}
