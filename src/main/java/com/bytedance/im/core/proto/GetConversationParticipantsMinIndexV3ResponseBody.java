/*
 * Holds the list of per-participant min indexes as a Wire protobuf message with one repeated
 * field. The reflective ADAPTER writes each element as its own tag-1 entry. When decoding it
 * appends one element per tag-1 entry, so the list keeps wire order.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * The min index of each participant; carried in ResponseBody.participants_min_index_body.
 */
public final class GetConversationParticipantsMinIndexV3ResponseBody extends Message<GetConversationParticipantsMinIndexV3ResponseBody, GetConversationParticipantsMinIndexV3ResponseBody.Builder> {
    public static final ProtoAdapter<GetConversationParticipantsMinIndexV3ResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationParticipantsMinIndexV3ResponseBody.class);

    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ParticipantMinIndex#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ParticipantMinIndex> indexes;

    public GetConversationParticipantsMinIndexV3ResponseBody(List<ParticipantMinIndex> indexes, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Throws if indexes is null; the message stores an unmodifiable copy, so later changes to
        // the builder's list do not reach it.
        this.indexes = Internal.immutableCopyOf("indexes", indexes);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.indexes = Internal.copyOf("indexes", indexes);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationParticipantsMinIndexV3ResponseBody, Builder> {
        /**
         * Starts empty, so a message built without setting indexes encodes no tag-1 entries.
         */
        public List<ParticipantMinIndex> indexes = Internal.newMutableList();

        public Builder indexes(List<ParticipantMinIndex> indexes) {
            // Rejects a list that holds a null element; the list itself is kept by reference, not
            // copied, until build.
            Internal.checkElementsNotNull(indexes);
            this.indexes = indexes;
            return this;
        }

        @Override
        public GetConversationParticipantsMinIndexV3ResponseBody build() {
            return new GetConversationParticipantsMinIndexV3ResponseBody(indexes, buildUnknownFields());
        }
    }
}
