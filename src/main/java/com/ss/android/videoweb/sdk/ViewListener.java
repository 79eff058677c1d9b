package com.ss.android.videoweb.sdk;

/**
 * Told of the landing page's views; the manager only keeps it.
 */
public interface ViewListener {
}
