package com.ss.android.download.api.e;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the event model handed
 * to a download listener with the download's model; the host reads none of its members.
 */
public class a_2 {
}
