/*
 * Pairs a user id with an index, both INT64 at tags 1 and 2, encoded by Wire's reflective adapter.
 * Its layout matches ParticipantMinIndex field for field, so the bytes of one decode as the other
 * and code must keep the two types apart by context.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * How far one participant has read a conversation.
 */
public final class ParticipantReadIndex extends Message<ParticipantReadIndex, ParticipantReadIndex.Builder> {
    public static final ProtoAdapter<ParticipantReadIndex> ADAPTER = ProtoAdapter.newMessageAdapter(ParticipantReadIndex.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long user_id;

    /**
     * index is a boxed Long, and a decoded null means tag 2 was absent, not index zero.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long index;

    public ParticipantReadIndex(Long user_id, Long index, ByteString unknownFields) {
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

    public static final class Builder extends Message.Builder<ParticipantReadIndex, Builder> {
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

        /**
         * build() does no checks, so a half-filled pair is accepted.
         */
        @Override
        public ParticipantReadIndex build() {
            return new ParticipantReadIndex(user_id, index, buildUnknownFields());
        }
    }
}
