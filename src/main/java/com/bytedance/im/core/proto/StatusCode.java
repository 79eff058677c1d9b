package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * A server status code, as the protos carry it; the numbers are those of IMEnum.StatusCode.
 */
public enum StatusCode implements WireEnum {
    OK(0),
    INVALID_TOKEN(5),
    EXPIRED_TOKEN(6),
    NOT_CONVERSATION_MEMBER(7);

    public static final ProtoAdapter<StatusCode> ADAPTER = ProtoAdapter.newEnumAdapter(StatusCode.class);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static StatusCode fromValue(int value) {
        for (StatusCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
