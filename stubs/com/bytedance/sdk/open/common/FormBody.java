// Stand-in for the Douyin open SDK (not served by any registry): a form-encoded POST body.
package com.bytedance.sdk.open.common;

import com.bytedance.sdk.open.aweme.core.net.OpenHostRequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class FormBody extends LinkedHashMap<String, String> implements OpenHostRequestBody {
    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] bytes() {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString().getBytes(StandardCharsets.UTF_8);
    }
}
