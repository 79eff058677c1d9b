/*
 * Process-wide holder for the latest CertConfig. getInstance creates it lazily under a class lock,
 * setConfig replaces the config, and getOptions reads through it.
 */
package com.ss.android.cert.manager;

public class CertConfigStore {

    private CertConfig config;

    public static CertConfigStore instance;


    public static CertConfigStore getInstance() {
        if (null == instance){
            synchronized (CertConfigStore.class) {
                if (null == instance) {
                    instance = new CertConfigStore();
                }
            }
        }
        return instance;
    }

    public void setConfig(CertConfig config) {
        this.config = config;
    }

    public CertConfig.Options getOptions() {
        // Null both before any config is set and when the config has no options.
        return (config == null) ? null : config.getOptions();
    }
}
