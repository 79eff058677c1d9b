package com.ss.android.videoweb.sdk.container;

import android.widget.FrameLayout;

/**
 * Gives the web fragment the frame it may put full-screen web content in (null when there is none).
 */
public interface WebContainerProvider {
    FrameLayout getContainerView();
}
