package com.garnomex.commonbiz.text.span;

import android.util.Patterns;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A kind of text that becomes a link: the pattern that finds it and the scheme its link gets when
 * the match has none. CONFIGS[0] finds e-mail addresses, CONFIGS[1] web addresses.
 */
public class TextSpanConfig {
    public static final List<TextSpanConfig> CONFIGS = Arrays.asList(
            new TextSpanConfig(Patterns.EMAIL_ADDRESS, "mailto:"),
            new TextSpanConfig(Patterns.WEB_URL, "http://"));

    final Pattern pattern;
    final String scheme;

    TextSpanConfig(Pattern pattern, String scheme) {
        this.pattern = pattern;
        this.scheme = scheme;
    }
}
