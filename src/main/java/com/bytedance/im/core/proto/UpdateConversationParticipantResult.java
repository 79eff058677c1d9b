/*
 * A protobuf message holding one participant at tag 1. Wire derives its encoding, size and
 * decoding by reflection from the field annotation, so no hand-written adapter is needed.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * One participant the server updated.
 */
public final class UpdateConversationParticipantResult extends Message<UpdateConversationParticipantResult, UpdateConversationParticipantResult.Builder> {
    public static final ProtoAdapter<UpdateConversationParticipantResult> ADAPTER = ProtoAdapter.newMessageAdapter(UpdateConversationParticipantResult.class);

    /**
     * Names the tag and the adapter for the nested Participant; the reflective adapter relies on
     * it to find and encode this field.
     */
    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.Participant#ADAPTER")
    public final Participant participant;

    public UpdateConversationParticipantResult(Participant participant, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.participant = participant;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.participant = participant;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<UpdateConversationParticipantResult, Builder> {
        public Participant participant;

        public Builder participant(Participant participant) {
            this.participant = participant;
            return this;
        }

        @Override
        public UpdateConversationParticipantResult build() {
            // A participant left unset stays null and is not encoded.
            return new UpdateConversationParticipantResult(participant, buildUnknownFields());
        }
    }
}
