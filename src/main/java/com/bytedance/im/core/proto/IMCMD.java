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
    GET_MEDIA_UPLOAD_TOKEN(2003),
    // The numbers below are this stand-in's own; the body of each command travels under the same tag.
    GET_CONVERSATION_PARTICIPANTS_READ_INDEX_V3(3001),
    GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3(3002),
    BATCH_UNMARK_MESSAGE(3003),
    CHECK_MESSAGES_BY_USER(3004),
    REPORT_CLIENT_METRICS(3005),
    CLIENT_BATCH_ACK(3006),
    BATCH_UPDATE_CONVERSATION_PARTICIPANT(3007),
    PREVIEWER_GET_MESSAGES_BY_CONVERSATION(3008),
    NEW_PREVIEW_MSG_NOTIFY(3009);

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
