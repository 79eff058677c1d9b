package com.bytedance.retrofit2.client;

import java.io.IOException;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry), kept under the renamed name its callers
 * use: one raw HTTP exchange of the client. a() sends the request and returns the raw response, b() cancels it,
 * c() is the request.
 */
public interface a_2 {
    Response a() throws IOException;

    void b();

    Request c();
}
