package com.bytedance.retrofit2.mime;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): reads the charset parameter of a mime type.
 */
public final class MimeUtil {
    private static final Pattern CHARSET = Pattern.compile("\\Wcharset=\"?([^\\s;\"]+)\"?", Pattern.CASE_INSENSITIVE);

    private MimeUtil() {
    }

    public static String parseCharset(String mimeType, String defaultCharset) {
        Matcher match = CHARSET.matcher(mimeType);
        if (match.find()) {
            return match.group(1).replaceAll("[\"\\\\]", "");
        }
        return defaultCharset;
    }
}
