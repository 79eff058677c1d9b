package com.ss.android.videoweb.sdk;

/**
 * Told of the user's interaction with the landing page; the manager only keeps it.
 */
public interface InteractionListener {
}
