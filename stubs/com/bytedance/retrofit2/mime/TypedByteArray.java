package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): a byte array with a mime type, usable as
 * a request body and as a buffered response body.
 */
public class TypedByteArray implements TypedInput, TypedOutput {
    private final String mimeType;
    private final byte[] bytes;
    private final String fileName;

    public TypedByteArray(String mimeType, byte[] bytes, String... fileNames) {
        this.mimeType = mimeType == null ? "application/unknown" : mimeType;
        this.bytes = bytes;
        this.fileName = fileNames != null && fileNames.length > 0 ? fileNames[0] : null;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }

    @Override
    public String md5Stub() {
        return null;
    }

    @Override
    public InputStream in() throws IOException {
        return new ByteArrayInputStream(bytes);
    }
}
