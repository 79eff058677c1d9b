package com.bytedance.im.core.proto;

import com.squareup.wire.ProtoAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM request envelope; each body message registers its adapter here under its extension tag.
 */
public final class RequestBody {
    public static final class BodyAdapter {
        public static final Map<Integer, ProtoAdapter<?>> extensionAdapters = new HashMap<>();
    }

    /** The same registry, under the name other body messages use. */
    public static final class ExtensionRegistry {
        public static final Map<Integer, ProtoAdapter<?>> adapter = BodyAdapter.extensionAdapters;
    }
}
