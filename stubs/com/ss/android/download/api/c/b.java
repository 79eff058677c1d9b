package com.ss.android.download.api.c;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host's answer
 * to "is the app in the background".
 */
public interface b {
    boolean a();
}
