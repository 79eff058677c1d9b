/*
 * Names one conversation, by short id, type number and string id, as a Wire protobuf message
 * requesting its participants' read indexes. The reflective ADAPTER maps the @WireField tags 1 to
 * 3 onto the fields and leaves null ones off the wire. Builder gathers the values, and newBuilder
 * copies a message and its unknown fields back for editing and rebuilding.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Asks for the read index of each participant of one conversation; carried in RequestBody.participants_read_index_body.
 */
public final class GetConversationParticipantsReadIndexV3RequestBody extends Message<GetConversationParticipantsReadIndexV3RequestBody, GetConversationParticipantsReadIndexV3RequestBody.Builder> {
    /**
     * Derived by reflection, which looks up builder members by the message field names, so
     * Builder's snake_case fields and setters must keep those exact names.
     */
    public static final ProtoAdapter<GetConversationParticipantsReadIndexV3RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationParticipantsReadIndexV3RequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    public GetConversationParticipantsReadIndexV3RequestBody(Long conversation_short_id, Integer conversation_type, String conversation_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        this.conversation_id = conversation_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.conversation_id = conversation_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationParticipantsReadIndexV3RequestBody, Builder> {
        public Long conversation_short_id;
        public Integer conversation_type;
        public String conversation_id;

        public Builder conversation_short_id(Long conversation_short_id) {
            this.conversation_short_id = conversation_short_id;
            return this;
        }

        /**
         * A camelCase alias that only forwards to the snake_case setter the adapter relies on.
         */
        public Builder conversationShortId(Long conversation_short_id) {
            return conversation_short_id(conversation_short_id);
        }

        public Builder conversation_type(Integer conversation_type) {
            this.conversation_type = conversation_type;
            return this;
        }

        public Builder conversationType(Integer conversation_type) {
            return conversation_type(conversation_type);
        }

        public Builder conversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder conversationId(String conversation_id) {
            return conversation_id(conversation_id);
        }

        @Override
        public GetConversationParticipantsReadIndexV3RequestBody build() {
            // Unset fields stay null and are skipped when the message is encoded.
            return new GetConversationParticipantsReadIndexV3RequestBody(conversation_short_id, conversation_type, conversation_id, buildUnknownFields());
        }
    }
}
