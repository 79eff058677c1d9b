package com.ss.android.download.api.callback;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host's switch
 * for the SDK's version-update feature.
 */
public interface p {
    boolean a();
}
