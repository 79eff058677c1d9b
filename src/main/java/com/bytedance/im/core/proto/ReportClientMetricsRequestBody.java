/*
 * Holds a repeated list of ClientMetric values at tag 1 for Wire's reflective adapter. The Builder
 * gathers the list and build() freezes it into a read-only copy;
 * ReportClientMetricsRequestBodyBuilder adds a set-style method on top of the same Builder.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Client metrics sent to the server; carried in RequestBody.report_client_metrics_body.
 */
public final class ReportClientMetricsRequestBody extends Message<ReportClientMetricsRequestBody, ReportClientMetricsRequestBody.Builder> {
    public static final ProtoAdapter<ReportClientMetricsRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ReportClientMetricsRequestBody.class);

    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ClientMetric#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ClientMetric> metrics;

    public ReportClientMetricsRequestBody(List<ClientMetric> metrics, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.metrics = Internal.immutableCopyOf("metrics", metrics);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.metrics = Internal.copyOf("metrics", metrics);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Not final, so that ReportClientMetricsRequestBodyBuilder can extend it.
     */
    public static class Builder extends Message.Builder<ReportClientMetricsRequestBody, Builder> {
        public List<ClientMetric> metrics = Internal.newMutableList();

        public Builder metrics(List<ClientMetric> metrics) {
            // Fails on a null element; the list is stored as given, so changes the caller makes to
            // it before build() end up in the message.
            Internal.checkElementsNotNull(metrics);
            this.metrics = metrics;
            return this;
        }

        @Override
        public ReportClientMetricsRequestBody build() {
            return new ReportClientMetricsRequestBody(metrics, buildUnknownFields());
        }
    }

    /** The builder under the name the metrics reporter uses. */
    public static final class ReportClientMetricsRequestBodyBuilder extends Builder {
        /**
         * Returns the subclass type so chaining keeps it, while metrics(...) returns plain
         * Builder; build() is inherited and still returns a ReportClientMetricsRequestBody.
         */
        public ReportClientMetricsRequestBodyBuilder setMetrics(List<ClientMetric> metrics) {
            metrics(metrics);
            return this;
        }
    }
}
