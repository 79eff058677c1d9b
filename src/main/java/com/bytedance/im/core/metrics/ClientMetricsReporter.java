/*
 * Builds client metric records (single counters or timers, or caller-supplied batches) into a
 * report-metrics request body and sends it through the inherited sendWithType call, with the
 * REPORT_CLIENT_METRICS command fixed in the constructor. A single metric goes out as a
 * one-element list, while a batch skips null entries. checkResponse only confirms that the request
 * carried a metrics body, and onResponse does nothing.
 */
package com.bytedance.im.core.metrics;

import com.bytedance.im.core.internal.api.BaseRequest2;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.model.MetricData;
import com.bytedance.im.core.proto.ClientMetric;
import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ReportClientMetricsRequestBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ClientMetricsReporter extends BaseRequest2 {

    public ClientMetricsReporter() {
        // Binds every request made by this reporter to the REPORT_CLIENT_METRICS command value.
        super(IMCMD.REPORT_CLIENT_METRICS.getValue());
    }

    /**
     * 发送计数类指标
     */
    public void reportCounter(int clientInboxIndex, String key, long value, Map<String, String> tags){
        sendMetric(clientInboxIndex, ClientMetricType.COUNTER, key, value, tags);
    }

    /**
     * 发送耗时类指标
     */
    public void reportTimer(int clientInboxIndex, String key, long value, Map<String, String> tags){
        sendMetric(clientInboxIndex, ClientMetricType.TIMER, key, value, tags);
    }

    public void sendMetric(int clientInboxIndex, ClientMetricType type, String key, long value, Map<String, String> tags) {
        ClientMetric.ClientMetricBuilder cmb = new ClientMetric.ClientMetricBuilder().setType(type).setKey(key)
                .setValue(value);
        // Null tags leave the builder's tags unset rather than passing null in.
        if (tags != null) {
            cmb.setTags(tags);
        }

        // Wraps the one metric in an immutable single-element list, so each call sends its own
        // request.
        ReportClientMetricsRequestBody rcmrb = new ReportClientMetricsRequestBody.ReportClientMetricsRequestBodyBuilder().setMetrics(Collections.singletonList(cmb.build())).build();

        sendWithType(clientInboxIndex, new RequestBody.RequestBodyBuilder().setReportClientMetricsBody(rcmrb).build(), null);
    }

    public void reportMetrics(int clientInboxIndex, List<MetricData> mdl) {
        // Null or empty input sends nothing at all.
        if (mdl == null || mdl.isEmpty()) {
            return;
        }

        List<ClientMetric> cml = new ArrayList<>();
        for (MetricData md : mdl) {
            // Null entries are dropped, so [a, null, b] yields two metrics; if every entry is
            // null, the request still goes out with an empty list.
            if (md == null) {
                continue;
            }
            ClientMetric.ClientMetricBuilder cmb = new ClientMetric.ClientMetricBuilder().setType(md.type).setKey(md.key)
                    .setValue(md.value);
            if (md.tags != null) {
                cmb.setTags(md.tags);
            }
            cml.add(cmb.build());
        }

        ReportClientMetricsRequestBody rcmrb = new ReportClientMetricsRequestBody.ReportClientMetricsRequestBodyBuilder().setMetrics(cml).build();

        sendWithType(clientInboxIndex, new RequestBody.RequestBodyBuilder().setReportClientMetricsBody(rcmrb).build(), null);
    }

    @Override
    protected boolean checkResponse(ErrorFactory errorFactory) {
        // Returns true only when the request has a body holding the metrics payload; a null
        // anywhere in the chain yields false.
        return errorFactory != null
                && errorFactory.getRequest() != null
                && errorFactory.getRequest().body != null
                && errorFactory.getRequest().body.report_client_metrics_body != null;
    }

    /**
     * Left empty, so response results are not handled here.
     */
    @Override
    protected void onResponse(ErrorFactory errorFactory, Runnable runnable) {

    }

    @Override
    protected boolean isEnabled() {
        // Always enabled, so sends are never gated by this check.
        return true;
    }

}
