package com.ss.android.download.api.e;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: a download's model
 * as the UI callbacks receive it; the host reads none of its members.
 */
public interface c {
}
