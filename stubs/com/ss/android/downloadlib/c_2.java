package com.ss.android.downloadlib;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the SDK's own default
 * download-action handler, which the host registers as it is; it adds no behaviour here.
 */
public class c_2 {
}
