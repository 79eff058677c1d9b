/*
 * Wraps a server message id as a Wire message so it can be nested in other messages, such as
 * NewMessageNotify and the preview response's list. The Builder sets the id and build() makes the
 * immutable value; newBuilder() copies it back, unknown fields included.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * One message as the server sends it.
 */
public final class MessageBody extends Message<MessageBody, MessageBody.Builder> {
    public static final ProtoAdapter<MessageBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessageBody.class);

    /**
     * INT64 writes the id as a plain varint, so a negative id would take ten bytes on the wire.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long server_message_id;

    public MessageBody(Long server_message_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.server_message_id = server_message_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.server_message_id = server_message_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessageBody, Builder> {
        public Long server_message_id;

        public Builder server_message_id(Long server_message_id) {
            this.server_message_id = server_message_id;
            return this;
        }

        @Override
        public MessageBody build() {
            return new MessageBody(server_message_id, buildUnknownFields());
        }
    }
}
