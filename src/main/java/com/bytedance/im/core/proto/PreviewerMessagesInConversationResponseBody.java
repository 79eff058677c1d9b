/*
 * Holds a status number and a list of MessageBody values, which Wire's reflective adapter decodes
 * with the list as a repeated field at tag 2. The constructor freezes the list, while newBuilder()
 * and the Builder work on mutable lists, so changes go through a builder and build().
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * A preview page of messages and whether the server could give it (PreviewOperationStatus); carried in ResponseBody.previewer_messages_in_conversation_body.
 */
public final class PreviewerMessagesInConversationResponseBody extends Message<PreviewerMessagesInConversationResponseBody, PreviewerMessagesInConversationResponseBody.Builder> {
    public static final ProtoAdapter<PreviewerMessagesInConversationResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(PreviewerMessagesInConversationResponseBody.class);

    /**
     * This is a raw INT32 rather than a PreviewOperationStatus; compare it with
     * PREVIEW_OP_SUCCEED.getValue(), which is 0. Null means no status was sent.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MessageBody> messages;

    public PreviewerMessagesInConversationResponseBody(Integer status, List<MessageBody> messages, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status = status;
        // immutableCopyOf rejects a null list and makes a read-only copy, so changes to the
        // builder's list after build() never reach this message.
        this.messages = Internal.immutableCopyOf("messages", messages);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status = status;
        builder.messages = Internal.copyOf("messages", messages);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<PreviewerMessagesInConversationResponseBody, Builder> {
        public Integer status;
        public List<MessageBody> messages = Internal.newMutableList();

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder messages(List<MessageBody> messages) {
            // Fails on a null element before storing; the list itself is kept, not copied, so
            // changes the caller makes before build() are still taken.
            Internal.checkElementsNotNull(messages);
            this.messages = messages;
            return this;
        }

        @Override
        public PreviewerMessagesInConversationResponseBody build() {
            return new PreviewerMessagesInConversationResponseBody(status, messages, buildUnknownFields());
        }
    }
}
