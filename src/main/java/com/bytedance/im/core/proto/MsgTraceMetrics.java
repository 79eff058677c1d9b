package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * The points on a message's path where its trace is measured.
 */
public enum MsgTraceMetrics implements WireEnum {
    GATEWAY(1),
    BEFORE_CALLBACK(2),
    AFTER_CALLBACK(3),
    BEFORE_CONVERSATION_KAFKA(4),
    AFTER_CONVERSATION_KAFKA(5),
    BEFORE_USER_KAFKA(6),
    AFTER_USER_KAFKA(7),
    PUSH(8);

    public static final ProtoAdapter<MsgTraceMetrics> ADAPTER = ProtoAdapter.newEnumAdapter(MsgTraceMetrics.class);

    private final int value;

    MsgTraceMetrics(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static MsgTraceMetrics fromValue(int value) {
        for (MsgTraceMetrics metric : values()) {
            if (metric.value == value) {
                return metric;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
