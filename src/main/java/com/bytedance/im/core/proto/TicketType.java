package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Which ticket a GetTicketRequestBody asks for.
 */
public enum TicketType implements WireEnum {
    TICKET_TYPE_APP(1);

    public static final ProtoAdapter<TicketType> ADAPTER = ProtoAdapter.newEnumAdapter(TicketType.class);

    private final int value;

    TicketType(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static TicketType fromValue(int value) {
        for (TicketType type : values()) {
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
