package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * How an acknowledged message reached the client: not told, through the web socket, by the user's pull, or shown on screen.
 */
public enum MsgReportType implements WireEnum {
    NOT_USE(0),
    MSG_RECEIVE_BY_WS(1),
    MSG_RECEIVE_BY_USER(2),
    MSG_SHOW(3);

    public static final ProtoAdapter<MsgReportType> ADAPTER = ProtoAdapter.newEnumAdapter(MsgReportType.class);

    private final int value;

    MsgReportType(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static MsgReportType fromValue(int value) {
        for (MsgReportType type : values()) {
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
