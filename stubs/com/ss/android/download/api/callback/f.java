package com.ss.android.download.api.callback;

import com.ss.android.download.api.h.e;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the host's event
 * sink: a(item) an event in the V3 form, b(item) one in the older tag/label form.
 */
public interface f {
    void a(e item);

    void b(e item);
}
