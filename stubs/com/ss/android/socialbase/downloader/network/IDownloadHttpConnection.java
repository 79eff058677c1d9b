/*
 * Stand-in for the vendor downloader (not served by any registry): an open HTTP response, its
 * status, headers and body stream.
 */
package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

public interface IDownloadHttpConnection {
    int getResponseCode() throws IOException;

    String getResponseHeaderField(String name);

    InputStream getInputStream() throws IOException;

    void end();
}
