package com.ss.android.bytedcert.view;

/**
 * Told when the read text has scrolled to its end.
 */
public interface ScrollCallback {
    void onScrolled();
}
