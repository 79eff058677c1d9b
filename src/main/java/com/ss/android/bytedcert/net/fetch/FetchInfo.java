/*
 * Holds a fetch result's status code, message and success flag; there are no setters, so only this
 * package or subclasses can fill the protected fields.
 */
package com.ss.android.bytedcert.net.fetch;

/**
 * Result
 */
public class FetchInfo {
    protected int code;
    protected String message;
    protected boolean success;

    public int getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }


    public boolean isSuccess() {
        return success;
    }
}
