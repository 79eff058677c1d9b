package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.ClientMetricType;

import java.util.Map;

/**
 * One client metric waiting to be reported: its kind, key, value and tags.
 */
public class MetricData {
    public ClientMetricType type;
    public String key;
    public long value;
    public Map<String, String> tags;
}
