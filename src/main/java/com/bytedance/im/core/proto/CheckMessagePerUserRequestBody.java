/*
 * Wraps a list of InboxMessagesPerUser entries in one protobuf message, each entry written under
 * tag 1. A request built without entries is valid and encodes to no bytes beyond any kept unknown
 * fields.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Asks, per inbox, whether messages exist past the client's cursor; carried in RequestBody.check_messages_per_user_body.
 */
public final class CheckMessagePerUserRequestBody extends Message<CheckMessagePerUserRequestBody, CheckMessagePerUserRequestBody.Builder> {
    public static final ProtoAdapter<CheckMessagePerUserRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(CheckMessagePerUserRequestBody.class);

    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.InboxMessagesPerUser#ADAPTER", label = WireField.Label.REPEATED)
    public final List<InboxMessagesPerUser> messages;

    public CheckMessagePerUserRequestBody(List<InboxMessagesPerUser> messages, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Null is refused, and the field is read-only after this.
        this.messages = Internal.immutableCopyOf("messages", messages);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // newBuilder() gives a mutable copy, so adding entries to it leaves this message as it is.
        builder.messages = Internal.copyOf("messages", messages);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<CheckMessagePerUserRequestBody, Builder> {
        public List<InboxMessagesPerUser> messages = Internal.newMutableList();

        public Builder messages(List<InboxMessagesPerUser> messages) {
            // Refuses a null list or a null entry as soon as it is set.
            Internal.checkElementsNotNull(messages);
            this.messages = messages;
            return this;
        }

        @Override
        public CheckMessagePerUserRequestBody build() {
            return new CheckMessagePerUserRequestBody(messages, buildUnknownFields());
        }
    }
}
