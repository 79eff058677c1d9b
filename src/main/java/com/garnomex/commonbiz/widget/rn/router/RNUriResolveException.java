/*
 * Checked exception that passes an optional message and cause straight to Exception through four
 * constructors, so callers must catch or declare it.
 */
package com.garnomex.commonbiz.widget.rn.router;

public class RNUriResolveException extends Exception {
    public RNUriResolveException() {
        super();
    }

    public RNUriResolveException(String message) {
        super(message);
    }

    public RNUriResolveException(String message, Throwable cause) {
        super(message, cause);
    }

    public RNUriResolveException(Throwable cause) {
        super(cause);
    }
}
