package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Why messages are unmarked; the caller passes it, and no constant is named in the tree.
 */
public enum ActionType implements WireEnum {
    ;

    public static final ProtoAdapter<ActionType> ADAPTER = ProtoAdapter.newEnumAdapter(ActionType.class);

    private final int value;

    ActionType(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static ActionType fromValue(int value) {
        for (ActionType type : values()) {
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
