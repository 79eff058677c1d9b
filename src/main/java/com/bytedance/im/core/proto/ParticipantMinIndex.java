/*
 * Pairs a user id with a message index, both INT64 at tags 1 and 2, and Wire's reflective adapter
 * encodes them. It has the same field layout as ParticipantReadIndex, so the bytes of one decode
 * as the other and only the Java type tells them apart. The Builder fills the pair and build()
 * freezes it.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The lowest message index one participant of a conversation can see.
 */
public final class ParticipantMinIndex extends Message<ParticipantMinIndex, ParticipantMinIndex.Builder> {
    public static final ProtoAdapter<ParticipantMinIndex> ADAPTER = ProtoAdapter.newMessageAdapter(ParticipantMinIndex.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long user_id;

    /**
     * Either field may be null after decoding when its tag was absent; there is no default of
     * zero.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long index;

    public ParticipantMinIndex(Long user_id, Long index, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user_id = user_id;
        this.index = index;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user_id = user_id;
        builder.index = index;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ParticipantMinIndex, Builder> {
        public Long user_id;
        public Long index;

        public Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder index(Long index) {
            this.index = index;
            return this;
        }

        @Override
        public ParticipantMinIndex build() {
            return new ParticipantMinIndex(user_id, index, buildUnknownFields());
        }
    }
}
