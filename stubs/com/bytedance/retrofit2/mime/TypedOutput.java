package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): binary data with a mime type, written as
 * a request body or a multipart part.
 */
public interface TypedOutput {
    String fileName();

    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;

    String md5Stub();
}
