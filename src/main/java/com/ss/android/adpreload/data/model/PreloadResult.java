/*
 * Plain holder for the numeric code and message returned by a fetch, set through the constructor
 * or the setters.
 */
package com.ss.android.adpreload.data.model;

public class PreloadResult {

    private int code;
    private String message;

    public PreloadResult() {}

    public PreloadResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
