/*
 * Wraps an integer status code fixed at construction, with constants 0, 1 and 2 for the default,
 * active and error states.
 */
package com.bytedance.sdk.mobiledata.model;

public class StatusCode2 {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_ERROR = 2;
    protected int code;

    public StatusCode2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
