/*
 * Fallback TemplateConfig that reports three as the maximum number of tries and returns null, not
 * an empty list, for tags.
 */
package com.bytedance.bytewebview.template;

import java.util.List;

/**
 * 默认模版配置
 */
class DefaultTemplateConfig implements TemplateConfig {

    private static final int DEFAULT_MAX_TRIES = 3;

    @Override
    public int getMaxTries() {
        return DEFAULT_MAX_TRIES;
    }

    @Override
    public List<String> getTags() {
        return null;
    }
}
