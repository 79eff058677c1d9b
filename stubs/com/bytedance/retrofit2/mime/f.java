package com.bytedance.retrofit2.mime;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry), kept under the renamed name its callers
 * use: a string sent or cached as UTF-8 text.
 */
public class f extends TypedByteArray {
    public f(String string) {
        super("text/plain; charset=UTF-8", string.getBytes(StandardCharsets.UTF_8));
    }
}
