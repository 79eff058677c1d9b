/*
 * Per-customer monitoring settings read by StatReporter: a required tag, plus optional filters
 * that can block a whole service or a single report, and a payload merged into each report.
 * Setters return the session so calls can be chained. Unset parts stay null, which StatReporter
 * treats as no filter and no extra payload.
 */
package com.bytedance.bytewebview.event;

import android.text.TextUtils;

import org.json.JSONObject;

public class MonitorSession {

    private ServiceFilter serviceFilter;
    private JsonPayload extraPayload;
    private MetricFilter metricFilter;

    /**
     * StatReporter prefixes report statuses with it, so tag feed and status ok become feed_ok.
     */
    public final String customerTag;

    public MonitorSession(String customerTag) {
        // Both null and empty tags are refused, so customerTag is never empty.
        if (TextUtils.isEmpty(customerTag)) {
            throw new IllegalArgumentException("customerTag can not be null!");
        }
        this.customerTag = customerTag;
    }

    public ServiceFilter getServiceFilter() {
        return serviceFilter;
    }

    public MonitorSession setServiceFilter(ServiceFilter serviceFilter) {
        this.serviceFilter = serviceFilter;
        return this;
    }

    public JsonPayload getExtraPayload() {
        return extraPayload;
    }

    public MonitorSession setExtraPayload(JsonPayload extraPayload) {
        this.extraPayload = extraPayload;
        return this;
    }

    public MetricFilter getMetricFilter() {
        return metricFilter;
    }

    public MonitorSession setMetricFilter(MetricFilter metricFilter) {
        this.metricFilter = metricFilter;
        return this;
    }

    /**
     * 依赖这个filter把需要屏蔽的服务屏蔽，该监控不会上报。
     */
    public interface ServiceFilter {
        /**
         * 决策是否屏蔽服务，不上报
         *
         * @return true代表屏蔽
         */
        boolean accept(String serviceName);
    }

    /**
     * 依赖这个filter把需要屏蔽的监控屏蔽，该监控不会上报。
     */
    public interface MetricFilter {
        /**
         * 决策是否屏蔽这个监控，不上报
         *
         * @return true代表屏蔽
         */
        boolean accept(String serviceName, JSONObject category, JSONObject metric,
                       JSONObject extra);
    }

    /**
     * 在监控的时候需要增加一些上报信息的话，可以使用这个实体，它会在真正上报之前被合并。
     */
    public static class JsonPayload {
        /**
         * Any of the three may be null. StatReporter skips null parts and lets their keys
         * overwrite same-named keys already in the report.
         */
        public JSONObject category;
        public JSONObject metric;
        public JSONObject logExtra;

        public JsonPayload(JSONObject category, JSONObject metric, JSONObject logExtra) {
            this.category = category;
            this.metric = metric;
            this.logExtra = logExtra;
        }
    }
}
