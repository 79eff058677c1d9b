/*
 * Holds one client metric as an immutable Wire protobuf message: its kind, its key, a 64-bit value
 * and a map of string tags. The reflective ADAPTER reads the @WireField annotations to encode and
 * decode the four fields by tag, and keeps any tag it does not know in unknownFields. Instances
 * come from Builder or ClientMetricBuilder. newBuilder copies an existing metric, unknown fields
 * included, back into a builder so it can be changed and rebuilt.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.Map;
import okio.ByteString;

/**
 * One client metric: a counter or a timer, its key, value and tags.
 */
public final class ClientMetric extends Message<ClientMetric, ClientMetric.Builder> {
    public static final ProtoAdapter<ClientMetric> ADAPTER = ProtoAdapter.newMessageAdapter(ClientMetric.class);

    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ClientMetricType#ADAPTER")
    public final ClientMetricType type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String key;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long value;

    /**
     * A map field: each entry goes on the wire as its own tag-4 entry with a string key and a
     * string value.
     */
    @WireField(tag = 4, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> tags;

    public ClientMetric(ClientMetricType type, String key, Long value, Map<String, String> tags, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.key = key;
        this.value = value;
        // Internal.immutableCopyOf throws if tags is null, so a builder must keep the empty map it
        // starts with rather than set null.
        this.tags = Internal.immutableCopyOf("tags", tags);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        builder.key = key;
        builder.value = value;
        builder.tags = Internal.copyOf("tags", tags);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static class Builder extends Message.Builder<ClientMetric, Builder> {
        public ClientMetricType type;
        public String key;
        public Long value;
        public Map<String, String> tags = Internal.newMutableMap();

        public Builder type(ClientMetricType type) {
            this.type = type;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder value(Long value) {
            this.value = value;
            return this;
        }

        public Builder tags(Map<String, String> tags) {
            Internal.checkElementsNotNull(tags);
            this.tags = tags;
            return this;
        }

        @Override
        public ClientMetric build() {
            return new ClientMetric(type, key, value, tags, buildUnknownFields());
        }
    }

    /** The builder under the name the metrics reporter uses. */
    public static final class ClientMetricBuilder extends Builder {
        /**
         * Each setter calls the matching Builder method and returns this subtype, so chained calls
         * keep the set-prefixed names available.
         */
        public ClientMetricBuilder setType(ClientMetricType type) {
            type(type);
            return this;
        }

        public ClientMetricBuilder setKey(String key) {
            key(key);
            return this;
        }

        /**
         * Takes a primitive long, which is boxed into the Long field, so this setter can never
         * leave value null, unlike value(Long).
         */
        public ClientMetricBuilder setValue(long value) {
            value(value);
            return this;
        }

        /**
         * Goes through tags(), so a map with a null key or value is rejected here; the map is
         * stored as given and only copied when build runs.
         */
        public ClientMetricBuilder setTags(Map<String, String> tags) {
            tags(tags);
            return this;
        }
    }
}
