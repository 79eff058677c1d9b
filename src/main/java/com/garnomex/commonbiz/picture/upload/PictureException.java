/*
 * Failure carrying a message and a numeric code. The code stays -1 unless the (code, message)
 * constructor is used, as for upload responses with a status.
 */
package com.garnomex.commonbiz.picture.upload;

public class PictureException extends Exception {

    private int mCode = -1;

    public PictureException(int code, String message) {
        super(message);
        mCode = code;
    }

    public PictureException(String message) {
        super(message);
    }

    public PictureException(String message, Throwable cause) {
        super(message, cause);
    }

    public PictureException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return mCode;
    }
}
