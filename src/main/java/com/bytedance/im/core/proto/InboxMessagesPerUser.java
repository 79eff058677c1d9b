/*
 * Pairs an inbox type number with the client's cursor in that inbox as a Wire protobuf message.
 * The reflective ADAPTER encodes inbox_type as int32 tag 1 and cursor as int64 tag 2, and leaves
 * out either when it is null. Builder sets the two values, and newBuilder copies them plus any
 * unknown fields back for changes.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * One inbox and the client's cursor in it.
 */
public final class InboxMessagesPerUser extends Message<InboxMessagesPerUser, InboxMessagesPerUser.Builder> {
    public static final ProtoAdapter<InboxMessagesPerUser> ADAPTER = ProtoAdapter.newMessageAdapter(InboxMessagesPerUser.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer inbox_type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long cursor;

    public InboxMessagesPerUser(Integer inbox_type, Long cursor, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.inbox_type = inbox_type;
        this.cursor = cursor;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.inbox_type = inbox_type;
        builder.cursor = cursor;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<InboxMessagesPerUser, Builder> {
        public Integer inbox_type;
        public Long cursor;

        /**
         * Named exactly like the message field, which the reflective adapter uses to find the
         * builder setter.
         */
        public Builder inbox_type(Integer inbox_type) {
            this.inbox_type = inbox_type;
            return this;
        }

        public Builder cursor(Long cursor) {
            this.cursor = cursor;
            return this;
        }

        @Override
        public InboxMessagesPerUser build() {
            return new InboxMessagesPerUser(inbox_type, cursor, buildUnknownFields());
        }
    }
}
