/*
 * Wraps the per-inbox answers, InboxMessagesPerUserResponseBody entries, in one protobuf message
 * under tag 1. The reflective ADAPTER decodes each tag-1 entry into the builder's list and then
 * builds the message. Unrecognised tags are kept as unknown fields.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Per inbox, whether more messages wait; carried in ResponseBody.check_messages_per_user_body.
 */
public final class CheckMessagesPerUserResponseBody extends Message<CheckMessagesPerUserResponseBody, CheckMessagesPerUserResponseBody.Builder> {
    public static final ProtoAdapter<CheckMessagesPerUserResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(CheckMessagesPerUserResponseBody.class);

    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.InboxMessagesPerUserResponseBody#ADAPTER", label = WireField.Label.REPEATED)
    public final List<InboxMessagesPerUserResponseBody> messages;

    public CheckMessagesPerUserResponseBody(List<InboxMessagesPerUserResponseBody> messages, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Rejects a null list, and the stored list cannot be changed.
        this.messages = Internal.immutableCopyOf("messages", messages);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.messages = Internal.copyOf("messages", messages);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<CheckMessagesPerUserResponseBody, Builder> {
        /**
         * Starts empty, so a reply without tag 1 still builds, with an empty list.
         */
        public List<InboxMessagesPerUserResponseBody> messages = Internal.newMutableList();

        public Builder messages(List<InboxMessagesPerUserResponseBody> messages) {
            // A null list or a null entry fails here, before build().
            Internal.checkElementsNotNull(messages);
            this.messages = messages;
            return this;
        }

        @Override
        public CheckMessagesPerUserResponseBody build() {
            return new CheckMessagesPerUserResponseBody(messages, buildUnknownFields());
        }
    }
}
