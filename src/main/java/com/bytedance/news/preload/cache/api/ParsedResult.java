package com.bytedance.news.preload.cache.api;

import java.util.Map;

/**
 * What a DataParser made of a response: the tag its fields are stored under and the fields by name.
 */
public class ParsedResult {
    private final String tag;
    private final Map<String, String> fields;

    public ParsedResult(String tag, Map<String, String> fields) {
        this.tag = tag;
        this.fields = fields;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
