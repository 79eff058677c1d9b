package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * The command an IM request or response carries.
 */
public enum IMCMD implements WireEnum {
    SEND_MESSAGE(100),
    NEW_MSG_NOTIFY(500),
    CLIENT_ACK(611),
    GET_TICKET(1000),
    GET_MEDIA_UPLOAD_TOKEN(2003);

    public static final ProtoAdapter<IMCMD> ADAPTER = ProtoAdapter.newEnumAdapter(IMCMD.class);

    private final int value;

    IMCMD(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static IMCMD fromValue(int value) {
        for (IMCMD type : values()) {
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
