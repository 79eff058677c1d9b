package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Which way a page of messages runs from its first order index: to older messages or to newer ones.
 */
public enum MessageDirection implements WireEnum {
    OLDER(0),
    NEWER(1);

    public static final ProtoAdapter<MessageDirection> ADAPTER = ProtoAdapter.newEnumAdapter(MessageDirection.class);

    private final int value;

    MessageDirection(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static MessageDirection fromValue(int value) {
        for (MessageDirection type : values()) {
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
