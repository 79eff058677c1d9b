/*
 * Packs several ClientACKRequestBody acknowledgements into one protobuf message, each written as
 * its own length-prefixed entry under tag 1, so one request can acknowledge many items.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Several acknowledgements in one request; carried in RequestBody.client_batch_ack_body.
 */
public final class ClientBatchACKRequestBody extends Message<ClientBatchACKRequestBody, ClientBatchACKRequestBody.Builder> {
    public static final ProtoAdapter<ClientBatchACKRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ClientBatchACKRequestBody.class);

    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ClientACKRequestBody#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ClientACKRequestBody> client_acks;

    public ClientBatchACKRequestBody(List<ClientACKRequestBody> client_acks, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Fails on a null list. Afterwards the list is read-only, so a built batch cannot be
        // changed.
        this.client_acks = Internal.immutableCopyOf("client_acks", client_acks);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // A fresh mutable copy lets callers add acks to a builder without touching this message.
        builder.client_acks = Internal.copyOf("client_acks", client_acks);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ClientBatchACKRequestBody, Builder> {
        public List<ClientACKRequestBody> client_acks = Internal.newMutableList();

        public Builder client_acks(List<ClientACKRequestBody> client_acks) {
            // Checks the list and every ack for null when set; the list is held by reference until
            // build().
            Internal.checkElementsNotNull(client_acks);
            this.client_acks = client_acks;
            return this;
        }

        @Override
        public ClientBatchACKRequestBody build() {
            return new ClientBatchACKRequestBody(client_acks, buildUnknownFields());
        }
    }
}
