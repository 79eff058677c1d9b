package com.bytedance.bytewebview.fragment;

/**
 * Implementations run inside onCreateView, before the URL load starts.
 */
public interface LoadListener {


    /**
     * Called once the web view has been created.
     */
    void onLoaded();
}
