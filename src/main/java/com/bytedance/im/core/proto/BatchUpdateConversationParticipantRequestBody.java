/*
 * Asks, as a protobuf message, for a change to the participant list of one conversation: which
 * user ids, which operation, and extra business data. Callers set fields on the Builder and call
 * build(). ADAPTER is made by reflection from the @WireField annotations, so the tag numbers
 * define the bytes sent. After build(), participants and biz_ext are never null; the scalars stay
 * null when unset and are then left off the wire.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import java.util.Map;
import okio.ByteString;

/**
 * Adds or changes participants of one conversation; carried in RequestBody.batch_update_conversation_participant_body.
 */
public final class BatchUpdateConversationParticipantRequestBody extends Message<BatchUpdateConversationParticipantRequestBody, BatchUpdateConversationParticipantRequestBody.Builder> {
    public static final ProtoAdapter<BatchUpdateConversationParticipantRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchUpdateConversationParticipantRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    /**
     * Each participant id goes out with its own key. Ids [7, 200] take 2 and 3 bytes, 5 bytes in
     * all, because 200 needs two varint bytes.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
    public final List<Long> participants;

    /**
     * Sent as an INT32 varint, so a negative operation value would take 10 bytes on the wire.
     */
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer operation;

    /**
     * Encoded as a protobuf map: each entry is a small message with the key as field 1 and the
     * value as field 2. {"a":"b"} costs 6 bytes of entry, plus a key byte and a length byte, 8 in
     * all.
     */
    @WireField(tag = 6, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> biz_ext;

    public BatchUpdateConversationParticipantRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, List<Long> participants, Integer operation, Map<String, String> biz_ext, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        this.participants = Internal.immutableCopyOf("participants", participants);
        this.operation = operation;
        // Rejects a null map and makes it read-only, as with participants above.
        this.biz_ext = Internal.immutableCopyOf("biz_ext", biz_ext);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.participants = Internal.copyOf("participants", participants);
        builder.operation = operation;
        builder.biz_ext = Internal.copyOf("biz_ext", biz_ext);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BatchUpdateConversationParticipantRequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;
        public List<Long> participants = Internal.newMutableList();
        public Integer operation;
        /**
         * Empty map by default, so build() succeeds without biz_ext.
         */
        public Map<String, String> biz_ext = Internal.newMutableMap();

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

        public Builder participants(List<Long> participants) {
            Internal.checkElementsNotNull(participants);
            this.participants = participants;
            return this;
        }

        public Builder operation(Integer operation) {
            this.operation = operation;
            return this;
        }

        public Builder biz_ext(Map<String, String> biz_ext) {
            // Throws on a null map or on any null key or value.
            Internal.checkElementsNotNull(biz_ext);
            this.biz_ext = biz_ext;
            return this;
        }

        @Override
        public BatchUpdateConversationParticipantRequestBody build() {
            return new BatchUpdateConversationParticipantRequestBody(conversation_id, conversation_short_id, conversation_type, participants, operation, biz_ext, buildUnknownFields());
        }
    }
}
