/*
 * Holds an inbox number and a more-to-fetch flag as a Wire message. Wire's reflective adapter
 * reads the @WireField tags to encode and decode it. The Builder collects values and build() makes
 * the immutable message, and newBuilder() goes the other way so a copy can be changed.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Whether one inbox has messages past the client's cursor.
 */
public final class InboxMessagesPerUserResponseBody extends Message<InboxMessagesPerUserResponseBody, InboxMessagesPerUserResponseBody.Builder> {
    public static final ProtoAdapter<InboxMessagesPerUserResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(InboxMessagesPerUserResponseBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer inbox_type;

    /**
     * This is boxed, so null means the flag was absent; a caller testing has_more must treat null
     * apart from false.
     */
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean has_more;

    public InboxMessagesPerUserResponseBody(Integer inbox_type, Boolean has_more, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.inbox_type = inbox_type;
        this.has_more = has_more;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.inbox_type = inbox_type;
        builder.has_more = has_more;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<InboxMessagesPerUserResponseBody, Builder> {
        public Integer inbox_type;
        public Boolean has_more;

        public Builder inbox_type(Integer inbox_type) {
            this.inbox_type = inbox_type;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            this.has_more = has_more;
            return this;
        }

        @Override
        public InboxMessagesPerUserResponseBody build() {
            return new InboxMessagesPerUserResponseBody(inbox_type, has_more, buildUnknownFields());
        }
    }
}
