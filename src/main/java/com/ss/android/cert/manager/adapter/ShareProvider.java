package com.ss.android.cert.manager.adapter;

/**
 * What a share plugin provides; CertSdk keeps one per plugin set.
 */
public interface ShareProvider {
}
