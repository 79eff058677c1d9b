/*
 * Stand-in for the vendor downloader (not served by any registry), under the renamed name its
 * callers use: an HTTP client the host app supplies to open a download's response.
 */
package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

public interface j {
    i a(int maxLength, String url, List<HttpHeader> requestHeaders) throws IOException;
}
