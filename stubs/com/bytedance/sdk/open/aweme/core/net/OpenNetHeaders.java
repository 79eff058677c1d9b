// Stand-in for the Douyin open SDK (not served by any registry): a response's headers.
package com.bytedance.sdk.open.aweme.core.net;

import java.util.Collections;
import java.util.Map;

public class OpenNetHeaders {
    public static final OpenNetHeaders empty = new OpenNetHeaders(Collections.<String, String>emptyMap());

    public final Map<String, String> values;

    public OpenNetHeaders(Map<String, String> values) {
        this.values = values;
    }
}
