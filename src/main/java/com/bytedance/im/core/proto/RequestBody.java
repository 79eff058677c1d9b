/*
 * Wraps the body of one IM request for Wire protobuf encoding: the send-message body at tag 100,
 * the ticket body at tag 1000, and any other body as an extension keyed by its tag. Builder
 * methods call putExtension, which stores the body and also records its adapter in the static map
 * in BodyAdapter. Adapter2 then looks adapters up in that same map to size, write and read
 * extensions. A tag decodes as an extension only if an adapter is in that map when decoding runs;
 * otherwise its bytes are kept as unknown fields and written back unchanged.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.ByteString;

/**
 * The IM request envelope: the body of one command, as a named field or as an extension whose
 * adapter each body message registers here under its extension tag.
 */
public final class RequestBody extends Message<RequestBody, RequestBody.Builder> {
    public static final ProtoAdapter<RequestBody> ADAPTER = new Adapter2();

    public static final class BodyAdapter {
        /**
         * Process-wide map from extension tag to the adapter for the body stored under that tag.
         * putExtension adds to it, and a later put for the same tag replaces the adapter used by
         * every request.
         */
        public static final Map<Integer, ProtoAdapter<?>> extensionAdapters = new HashMap<>();
    }

    /** The same registry, under the name other body messages use. */
    public static final class ExtensionRegistry {
        /**
         * Refers to the very map object above, not a copy, so entries put under either name are
         * seen under both.
         */
        public static final Map<Integer, ProtoAdapter<?>> adapter = BodyAdapter.extensionAdapters;
    }

    public final SendMessageRequestBody send_message_body;

    public final GetTicketRequestBody get_ticket_body;

    /**
     * Not held by the builder: the constructor reads it out of the extension map, so it is set
     * only when a body sits under the REPORT_CLIENT_METRICS tag.
     */
    public final ReportClientMetricsRequestBody report_client_metrics_body;

    /**
     * Extension bodies by tag, in the order they were put; encode writes them in this order.
     */
    private final Map<Integer, Object> extensions;

    public RequestBody(SendMessageRequestBody send_message_body, GetTicketRequestBody get_ticket_body,
                       Map<Integer, Object> extensions, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.send_message_body = send_message_body;
        this.get_ticket_body = get_ticket_body;
        this.extensions = extensions;
        // The map must not be null, and the value under this tag must be a
        // ReportClientMetricsRequestBody or the cast fails.
        this.report_client_metrics_body = (ReportClientMetricsRequestBody) extensions.get(IMCMD.REPORT_CLIENT_METRICS.getValue());
    }

    /** The body carried under this extension tag; null when there is none. */
    public Object getExtension(int tag) {
        return extensions.get(tag);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.sendMessageBody = send_message_body;
        builder.getTicketBody = get_ticket_body;
        // The report-metrics body needs no separate copy because it lives in the extension map and
        // is read back out by the constructor on build.
        builder.extensions.putAll(extensions);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Lists only the extension tags, not the bodies themselves.
        return "RequestBody{send_message_body=" + send_message_body + ", get_ticket_body=" + get_ticket_body
                + ", extensions=" + extensions.keySet() + "}";
    }

    /**
     * Raw casts are needed because the registry holds ProtoAdapter<?> while bodies are stored as
     * Object.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final class Adapter2 extends ProtoAdapter<RequestBody> {
        Adapter2() {
            super(FieldEncoding.LENGTH_DELIMITED, RequestBody.class);
        }

        @Override
        public int encodedSize(RequestBody value) {
            // A null field adds nothing. For example, a present body at tag 100 has a key of 100
            // << 3 | 2 = 802, a two-byte varint, written before its length and bytes.
            int size = SendMessageRequestBody.ADAPTER.encodedSizeWithTag(100, value.send_message_body)
                    + GetTicketRequestBody.ADAPTER.encodedSizeWithTag(1000, value.get_ticket_body);
            for (Map.Entry<Integer, Object> entry : value.extensions.entrySet()) {
                // Each stored tag needs an adapter in the registry, which putExtension supplies
                // for bodies added through the builder; the tag itself is passed back as the field
                // number.
                size += ((ProtoAdapter) BodyAdapter.extensionAdapters.get(entry.getKey())).encodedSizeWithTag(entry.getKey(), entry.getValue());
            }
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RequestBody value) throws IOException {
            // Named fields go first, then extensions in insertion order, then unknown bytes as
            // they were read; encodedSize must add up the same pieces.
            SendMessageRequestBody.ADAPTER.encodeWithTag(writer, 100, value.send_message_body);
            GetTicketRequestBody.ADAPTER.encodeWithTag(writer, 1000, value.get_ticket_body);
            for (Map.Entry<Integer, Object> entry : value.extensions.entrySet()) {
                ((ProtoAdapter) BodyAdapter.extensionAdapters.get(entry.getKey())).encodeWithTag(writer, entry.getKey(), entry.getValue());
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RequestBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                // Looked up for each tag, so adapters registered after this message was built are
                // still seen.
                ProtoAdapter<?> extension = BodyAdapter.extensionAdapters.get(tag);
                // The named tags are tested before the registry, so an extension registered under
                // 100 or 1000 is never used when decoding.
                if (tag == 100) {
                    builder.sendMessageBody = SendMessageRequestBody.ADAPTER.decode(reader);
                } else if (tag == 1000) {
                    builder.getTicketBody(GetTicketRequestBody.ADAPTER.decode(reader));
                } else if (extension != null) {
                    // A repeated tag overwrites the earlier body but keeps its first position in
                    // the LinkedHashMap.
                    builder.extensions.put(tag, extension.decode(reader));
                } else {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    // Unknown fields are kept raw so that re-encoding the message does not drop
                    // them.
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    }

    public static class Builder extends Message.Builder<RequestBody, Builder> {
        SendMessageRequestBody sendMessageBody;
        GetTicketRequestBody getTicketBody;
        /**
         * LinkedHashMap keeps insertion order; putting a tag that is already present replaces the
         * body without moving it.
         */
        final Map<Integer, Object> extensions = new LinkedHashMap<>();

        public Builder getTicketBody(GetTicketRequestBody getTicketBody) {
            this.getTicketBody = getTicketBody;
            return this;
        }

        public Builder participantsReadIndexBody(GetConversationParticipantsReadIndexV3RequestBody body) {
            // This setter and the ones below are all putExtension, with the command's number as
            // the tag and the body's own adapter.
            return putExtension(IMCMD.GET_CONVERSATION_PARTICIPANTS_READ_INDEX_V3.getValue(), GetConversationParticipantsReadIndexV3RequestBody.ADAPTER, body);
        }

        public Builder participantsMinIndexBody(GetConversationParticipantsMinIndexV3RequestBody body) {
            return putExtension(IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3.getValue(), GetConversationParticipantsMinIndexV3RequestBody.ADAPTER, body);
        }

        public Builder batch_unmark_message(BatchUnmarkMessageRequestBody body) {
            return putExtension(IMCMD.BATCH_UNMARK_MESSAGE.getValue(), BatchUnmarkMessageRequestBody.ADAPTER, body);
        }

        public Builder check_messages_per_user_body(CheckMessagePerUserRequestBody body) {
            return putExtension(IMCMD.CHECK_MESSAGES_BY_USER.getValue(), CheckMessagePerUserRequestBody.ADAPTER, body);
        }

        public Builder setReportClientMetricsBody(ReportClientMetricsRequestBody body) {
            return putExtension(IMCMD.REPORT_CLIENT_METRICS.getValue(), ReportClientMetricsRequestBody.ADAPTER, body);
        }

        public Builder client_ack_body(ClientACKRequestBody body) {
            return putExtension(IMCMD.CLIENT_ACK.getValue(), ClientACKRequestBody.ADAPTER, body);
        }

        public Builder client_batch_ack_body(ClientBatchACKRequestBody body) {
            return putExtension(IMCMD.CLIENT_BATCH_ACK.getValue(), ClientBatchACKRequestBody.ADAPTER, body);
        }

        public Builder batch_update_conversation_participant_body(BatchUpdateConversationParticipantRequestBody body) {
            return putExtension(IMCMD.BATCH_UPDATE_CONVERSATION_PARTICIPANT.getValue(), BatchUpdateConversationParticipantRequestBody.ADAPTER, body);
        }

        public Builder previewer_messages_in_conversation_body(PreviewerMessagesInConversationRequestBody body) {
            return putExtension(IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.getValue(), PreviewerMessagesInConversationRequestBody.ADAPTER, body);
        }

        /** Carries the body under this extension tag; the adapter is registered for encoding and decoding. */
        public <T> Builder putExtension(int tag, ProtoAdapter<T> adapter, T body) {
            // Registering here, before any encoding, is what lets Adapter2 find the adapter; it
            // also makes the tag decodable for every later request in the process.
            BodyAdapter.extensionAdapters.put(tag, adapter);
            extensions.put(tag, body);
            return this;
        }

        @Override
        public RequestBody build() {
            // Copies the map so that later changes to this builder do not reach the built message.
            return new RequestBody(sendMessageBody, getTicketBody, new LinkedHashMap<>(extensions), buildUnknownFields());
        }
    }

    /** The builder under the name other request classes use. */
    public static final class RequestBodyBuilder extends Builder {
    }
}
