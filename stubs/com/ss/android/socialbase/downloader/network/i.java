/*
 * Stand-in for the vendor downloader (not served by any registry), under the renamed name its
 * callers use: an open HTTP response given by a host-supplied client (j): b() the status, L_() the
 * body stream, a(name) a header, c() cancel, d() end.
 */
package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

public interface i {
    int b() throws IOException;

    InputStream L_() throws IOException;

    String a(String name);

    void c();

    void d();
}
