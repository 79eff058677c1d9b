package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Where the server reads a media URL from.
 */
public enum ReadURLFrom implements WireEnum {
    URL_VSDK(1);

    public static final ProtoAdapter<ReadURLFrom> ADAPTER = ProtoAdapter.newEnumAdapter(ReadURLFrom.class);

    private final int value;

    ReadURLFrom(int value) {
        this.value = value;
    }

    /** The constant with this wire number; null when there is none. */
    public static ReadURLFrom fromValue(int value) {
        for (ReadURLFrom type : values()) {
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
