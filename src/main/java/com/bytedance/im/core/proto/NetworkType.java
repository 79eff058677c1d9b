package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * The network an acknowledgement was sent over, numbered as the web-socket client numbers them (WsChannelManager).
 */
public enum NetworkType implements WireEnum {
    OTHER(0),
    WIFI(1),
    MOBILE_2G(2),
    MOBILE_3G(3),
    MOBILE_4G(4);

    public static final ProtoAdapter<NetworkType> ADAPTER = ProtoAdapter.newEnumAdapter(NetworkType.class);

    private final int value;

    NetworkType(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static NetworkType fromValue(int value) {
        for (NetworkType type : values()) {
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
