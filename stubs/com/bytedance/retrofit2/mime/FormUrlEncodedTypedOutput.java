package com.bytedance.retrofit2.mime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): an application/x-www-form-urlencoded
 * body built field by field.
 */
public final class FormUrlEncodedTypedOutput implements TypedOutput {
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    public void addField(String name, String value) {
        if (content.size() > 0) {
            content.write('&');
        }
        try {
            content.write(URLEncoder.encode(name, "UTF-8").getBytes("UTF-8"));
            content.write('=');
            content.write(URLEncoder.encode(value, "UTF-8").getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public long length() {
        return content.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content.toByteArray());
    }

    @Override
    public String md5Stub() {
        return null;
    }
}
