package com.bytedance.bytewebview.util;

/**
 * Argument checks of the web view SDK.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** The value when it is set; a NullPointerException naming it when it is null. */
    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }
}
