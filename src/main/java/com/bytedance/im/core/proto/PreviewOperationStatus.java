package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Whether the server could give a preview; the callers name only success.
 */
public enum PreviewOperationStatus implements WireEnum {
    PREVIEW_OP_SUCCEED(0);

    public static final ProtoAdapter<PreviewOperationStatus> ADAPTER = ProtoAdapter.newEnumAdapter(PreviewOperationStatus.class);

    private final int value;

    PreviewOperationStatus(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static PreviewOperationStatus fromValue(int value) {
        for (PreviewOperationStatus type : values()) {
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
