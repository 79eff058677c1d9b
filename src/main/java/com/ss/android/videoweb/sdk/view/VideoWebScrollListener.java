/*
 * Callback for the scroller's header height and status changes.
 */
package com.ss.android.videoweb.sdk.view;

public interface VideoWebScrollListener {
    void onStatusChanged(int oldStatus, int newStatus);

    void onHeightChanged(int height);
}
