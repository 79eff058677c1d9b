/*
 * Single-method callback that hands a CertResponse to whoever implements it.
 */
package com.ss.android.cert.manager.callback;

import com.ss.android.cert.manager.core.net.CertResponse;

public interface ResultCallback {
    void onResult(CertResponse response);
}
