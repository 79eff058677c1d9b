/*
 * Integer result codes: zero means success, and negative values mean failure or cancel.
 */
package com.bytedance.bdp.bdpbase.core;

/**
 *
 * result code for bdp
 */
public class BdpResultCode {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    public static final int CODE_CANCEL = -2;
}
