/*
 * Exception that carries a numeric code beside its message; the message-only constructor leaves
 * the code at -1.
 */
package com.garnomex.commonbiz.share.base;

import com.garnomex.commonbiz.share.R;
import com.garnomex.lib.base.App;

public class ShareError extends Exception {
    public static final int ERROR_IMAGE_PROCESS_FAILED = 100;

    private int mCode = -1;

    public ShareError(int code, String msg) {
        super(msg);
        this.mCode = code;
    }

    public ShareError(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.mCode = code;
    }

    public ShareError(String msg) {
        super(msg);
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Builds the image-processing failure with code 100, a localized message from app resources,
     * and the underlying cause.
     */
    public static ShareError imageError(Throwable e) {
        return new ShareError(ERROR_IMAGE_PROCESS_FAILED,
                App.context().getString(R.string.share_image_process_failed), e);
    }

}
