package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): binary data with a mime type, read from
 * a response.
 */
public interface TypedInput {
    String mimeType();

    long length();

    InputStream in() throws IOException;
}
