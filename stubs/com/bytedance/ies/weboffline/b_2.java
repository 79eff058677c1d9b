package com.bytedance.ies.weboffline;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the web-offline SDK's session (renamed {@code b}, here {@code b_2}; not served by any
 * registry): a url that one of the patterns finds is served from the file under the prefix folder
 * at the url's path, unless the interceptor holds it back or the session is off.
 */
public class b_2 {
    private final String prefix;
    private final List<Pattern> patterns = new ArrayList<>();
    private c_2 interceptor;
    private boolean enabled;

    private b_2(String prefix) {
        this.prefix = prefix;
    }

    public static b_2 a(String prefix) {
        return new b_2(prefix);
    }

    public b_2 a(List<Pattern> patterns) {
        this.patterns.addAll(patterns);
        return this;
    }

    public b_2 a(c_2 interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public b_2 a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public WebResourceResponse e(String url) {
        if (!enabled || url == null || (interceptor != null && interceptor.a(url))) {
            return null;
        }
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(url);
            if (!matcher.find()) {
                continue;
            }
            String path = Uri.parse(url).getPath();
            File file = path == null ? null : new File(prefix, path);
            if (file == null || !file.isFile()) {
                return null;
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            try {
                return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }
}
