package com.ss.android.cert.manager.adapter;

/**
 * A cache the host may give to CertSdk.
 */
public interface CacheAdapter {
}
