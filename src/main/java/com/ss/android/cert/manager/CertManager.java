/*
 * Static entry point that stores a CertConfig in the shared CertConfigStore.
 */
package com.ss.android.cert.manager;

public class CertManager {

    public static void setConfig(CertConfig config) {
        CertConfigStore.getInstance().setConfig(config);
    }

}
