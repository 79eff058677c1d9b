/*
 * Returns, as a protobuf message, one UpdateConversationParticipantResult for each participant the
 * server updated. It has only this one repeated field, so a reply with no successes decodes to an
 * empty list, not null.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * The participants the server updated; carried in ResponseBody.batch_update_conversation_participant_body.
 */
public final class BatchUpdateConversationParticipantResponseBody extends Message<BatchUpdateConversationParticipantResponseBody, BatchUpdateConversationParticipantResponseBody.Builder> {
    public static final ProtoAdapter<BatchUpdateConversationParticipantResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchUpdateConversationParticipantResponseBody.class);

    /**
     * Each result is written as its own length-prefixed message under tag 1, encoded by
     * UpdateConversationParticipantResult.ADAPTER.
     */
    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.UpdateConversationParticipantResult#ADAPTER", label = WireField.Label.REPEATED)
    public final List<UpdateConversationParticipantResult> success_participants;

    public BatchUpdateConversationParticipantResponseBody(List<UpdateConversationParticipantResult> success_participants, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // A null list fails with a NullPointerException, and the stored list is read-only.
        this.success_participants = Internal.immutableCopyOf("success_participants", success_participants);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.success_participants = Internal.copyOf("success_participants", success_participants);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BatchUpdateConversationParticipantResponseBody, Builder> {
        public List<UpdateConversationParticipantResult> success_participants = Internal.newMutableList();

        public Builder success_participants(List<UpdateConversationParticipantResult> success_participants) {
            // A null list or a null result is refused when set, not at build(). The same list
            // object is held until then.
            Internal.checkElementsNotNull(success_participants);
            this.success_participants = success_participants;
            return this;
        }

        @Override
        public BatchUpdateConversationParticipantResponseBody build() {
            return new BatchUpdateConversationParticipantResponseBody(success_participants, buildUnknownFields());
        }
    }
}
