package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * The kind of a client metric: a count, or a time taken.
 */
public enum ClientMetricType implements WireEnum {
    COUNTER(1),
    TIMER(2);

    public static final ProtoAdapter<ClientMetricType> ADAPTER = ProtoAdapter.newEnumAdapter(ClientMetricType.class);

    private final int value;

    ClientMetricType(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static ClientMetricType fromValue(int value) {
        for (ClientMetricType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
