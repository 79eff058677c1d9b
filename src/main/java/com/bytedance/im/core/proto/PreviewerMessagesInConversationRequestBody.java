/*
 * Describes a request for a run of messages in one conversation. The conversation is named by a
 * string id, a short id and a type, and the request also gives a starting order index, a
 * MessageDirection and a maximum count. Wire's reflective adapter encodes the six fields by their
 * @WireField tags. Callers fill a Builder and call build(), and newBuilder() copies every field
 * and the unknown fields back to make a changed copy.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Asks for a page of one conversation's messages for a preview, from an order index in a direction; carried in RequestBody.previewer_messages_in_conversation_body.
 */
public final class PreviewerMessagesInConversationRequestBody extends Message<PreviewerMessagesInConversationRequestBody, PreviewerMessagesInConversationRequestBody.Builder> {
    public static final ProtoAdapter<PreviewerMessagesInConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(PreviewerMessagesInConversationRequestBody.class);

    /**
     * The string id and the short id are both sent when set; nothing here checks that they name
     * the same conversation, and either may be null.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    /**
     * This is the order index the page runs from, in the way direction says; null leaves it off
     * the wire.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long first_message_order_index;

    /**
     * Encoded as the constant's number through MessageDirection.ADAPTER, so OLDER goes out as 0
     * and NEWER as 1. A null direction is left out, which is not the same as sending OLDER. On
     * decode, a number with no constant is kept among the unknown fields and direction stays null.
     */
    @WireField(tag = 5, adapter = "com.bytedance.im.core.proto.MessageDirection#ADAPTER")
    public final MessageDirection direction;

    /**
     * The setters and build() accept any limit, zero or negative included, without checks.
     */
    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer limit;

    public PreviewerMessagesInConversationRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, Long first_message_order_index, MessageDirection direction, Integer limit, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        this.first_message_order_index = first_message_order_index;
        this.direction = direction;
        this.limit = limit;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.first_message_order_index = first_message_order_index;
        builder.direction = direction;
        builder.limit = limit;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<PreviewerMessagesInConversationRequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;
        public Long first_message_order_index;
        public MessageDirection direction;
        public Integer limit;

        public Builder conversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_short_id(Long conversation_short_id) {
            this.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            this.conversation_type = conversation_type;
            return this;
        }

        public Builder first_message_order_index(Long first_message_order_index) {
            this.first_message_order_index = first_message_order_index;
            return this;
        }

        public Builder direction(MessageDirection direction) {
            this.direction = direction;
            return this;
        }

        public Builder limit(Integer limit) {
            this.limit = limit;
            return this;
        }

        @Override
        public PreviewerMessagesInConversationRequestBody build() {
            // conversation_short_id and first_message_order_index are both Long, and
            // conversation_type and limit are both Integer, so swapping them in this argument list
            // still compiles.
            return new PreviewerMessagesInConversationRequestBody(conversation_id, conversation_short_id, conversation_type, first_message_order_index, direction, limit, buildUnknownFields());
        }
    }
}
