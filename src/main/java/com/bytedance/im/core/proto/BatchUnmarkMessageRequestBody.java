/*
 * Describes, as a protobuf message, which server messages of one conversation to unmark, why, and
 * under which report id. ADAPTER is built by reflection from the @WireField tags and the Builder,
 * so the tag numbers and adapter names on the fields are the wire format; changing either breaks
 * agreement with the other side. Callers fill a Builder and call build(), and newBuilder() goes
 * the other way so a message can be copied with changes.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Takes marks off server messages of one conversation; carried in RequestBody.batch_unmark_message.
 */
public final class BatchUnmarkMessageRequestBody extends Message<BatchUnmarkMessageRequestBody, BatchUnmarkMessageRequestBody.Builder> {
    public static final ProtoAdapter<BatchUnmarkMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchUnmarkMessageRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    /**
     * REPEATED but not packed, so each id is written with its own key. Ids [5, 300] take 1+1 and
     * 1+2 bytes, 5 in all. An empty list writes nothing.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
    public final List<Long> server_message_ids;

    /**
     * Encoded through ActionType.ADAPTER; a null value leaves the field off the wire.
     */
    @WireField(tag = 5, adapter = "com.bytedance.im.core.proto.ActionType#ADAPTER")
    public final ActionType action_type;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long report_id;

    public BatchUnmarkMessageRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, List<Long> server_message_ids, ActionType action_type, Long report_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        // Fails with a NullPointerException on a null list and makes the field read-only, so the
        // message cannot change after build(). The other fields are stored as given and may be
        // null.
        this.server_message_ids = Internal.immutableCopyOf("server_message_ids", server_message_ids);
        this.action_type = action_type;
        this.report_id = report_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        // Gives the builder its own mutable list, so edits to the builder never reach this
        // message.
        builder.server_message_ids = Internal.copyOf("server_message_ids", server_message_ids);
        builder.action_type = action_type;
        builder.report_id = report_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BatchUnmarkMessageRequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;
        /**
         * Starts empty rather than null, so build() works when no ids were set.
         */
        public List<Long> server_message_ids = Internal.newMutableList();
        public ActionType action_type;
        public Long report_id;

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

        public Builder server_message_ids(List<Long> server_message_ids) {
            // Rejects a null list or a null element here, at set time. The list itself is held by
            // reference, not copied, until build().
            Internal.checkElementsNotNull(server_message_ids);
            this.server_message_ids = server_message_ids;
            return this;
        }

        public Builder action_type(ActionType action_type) {
            this.action_type = action_type;
            return this;
        }

        public Builder report_id(Long report_id) {
            this.report_id = report_id;
            return this;
        }

        @Override
        public BatchUnmarkMessageRequestBody build() {
            return new BatchUnmarkMessageRequestBody(conversation_id, conversation_short_id, conversation_type, server_message_ids, action_type, report_id, buildUnknownFields());
        }
    }
}
