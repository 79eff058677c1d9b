package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Which client platform a request comes from.
 */
public enum Refer implements WireEnum {
    ANDROID(2);

    public static final ProtoAdapter<Refer> ADAPTER = ProtoAdapter.newEnumAdapter(Refer.class);

    private final int value;

    Refer(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static Refer fromValue(int value) {
        for (Refer type : values()) {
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
