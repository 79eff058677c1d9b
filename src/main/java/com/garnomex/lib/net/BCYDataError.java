/*
 * Extends the network error with the data text of a failed business response, so callers get the
 * server's status and message plus the data field or the unparsed body.
 */
package com.garnomex.lib.net;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BCYDataError extends BCYNetError {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the response's data field, or the raw body text when parsing failed; it can be null.
     */
    private String data;

    public BCYDataError(int code, String message) {
        super(code, message);
    }

    /**
     * Goes through the parent's throwable constructor, so the message becomes the default error
     * text.
     */
    public BCYDataError(int code, Throwable throwable, String data) {
        super(code, throwable);
        this.data = data;
    }

    public BCYDataError(int code, String message, String data) {
        super(code, message);
        this.data = data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23947);
        if (result.isSupported) {
            return (String) result.result;
        }
        // status and message are the public fields inherited from BCYNetError.
        return "[BCYNetError code = " + status + " message = " + message + " data = " + data + "]";
    }
}
