package com.ss.android.download.api.callback;

import android.content.Context;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host's opener of
 * a link (a deep link or a web page); true when it opened it.
 */
public interface v {
    boolean a(Context context, String url);
}
