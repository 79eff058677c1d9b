/*
 * Prefix and patterns that OfflineManager needs to build its offline session; an empty prefix or
 * null pattern list leaves none built.
 */
package com.bytedance.bytewebview.gecko;

import java.util.List;
import java.util.regex.Pattern;

public class UrlRule {
    public String prefix;
    public List<Pattern> patterns;

    public UrlRule(String prefix, List<Pattern> patterns) {
        this.prefix = prefix;
        this.patterns = patterns;
    }
}
