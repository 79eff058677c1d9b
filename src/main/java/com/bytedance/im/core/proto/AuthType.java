package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * How a request's token is to be checked.
 */
public enum AuthType implements WireEnum {
    TOKEN_AUTH(1),
    COOKIE_AUTH(2);

    public static final ProtoAdapter<AuthType> ADAPTER = ProtoAdapter.newEnumAdapter(AuthType.class);

    private final int value;

    AuthType(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static AuthType fromValue(int value) {
        for (AuthType type : values()) {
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
