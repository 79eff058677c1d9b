package com.ss.android.download.api.callback;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the callback of a
 * host HTTP request: a(Throwable) on failure, a(String) with the answer.
 */
public interface s {
    void a(Throwable throwable);

    void a(String response);
}
