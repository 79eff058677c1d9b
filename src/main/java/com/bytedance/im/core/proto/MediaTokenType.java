package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Which service an upload token is asked for.
 */
public enum MediaTokenType implements WireEnum {
    VSDK(1);

    public static final ProtoAdapter<MediaTokenType> ADAPTER = ProtoAdapter.newEnumAdapter(MediaTokenType.class);

    private final int value;

    MediaTokenType(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static MediaTokenType fromValue(int value) {
        for (MediaTokenType type : values()) {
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
