package com.ss.android.downloadad.a.b;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the base of an ad
 * download's event config; the host gives every label.
 */
public abstract class b implements com.ss.android.download.api.e.b {
}
