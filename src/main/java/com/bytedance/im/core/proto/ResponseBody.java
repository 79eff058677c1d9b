/*
 * Wraps the body of one IM response for Wire protobuf encoding: the ticket body at tag 1000, and
 * every other body as an extension keyed by its command number. When the class is initialized, a
 * static block puts the adapters of seven response bodies into the registry in BodyAdapter, so a
 * decode through ADAPTER already knows them; putExtension can add more. The constructor reads each
 * of those seven bodies out of the extension map into a typed field, and getExtension returns any
 * body by tag. Tags without an adapter are kept as raw unknown fields and written back on encode.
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
 * The IM response envelope: the body of one command, as a named field or as an extension whose
 * adapter each body message registers here under its extension tag.
 */
public final class ResponseBody extends Message<ResponseBody, ResponseBody.Builder> {
    public static final ProtoAdapter<ResponseBody> ADAPTER = new Adapter2();

    public static final class BodyAdapter {
        /**
         * A process-wide map of its own, separate from the request-side one; a put for an existing
         * tag replaces the adapter for all responses.
         */
        public static final Map<Integer, ProtoAdapter<?>> extensionAdapters = new HashMap<>();
    }

    /** The same registry, under the name other body messages use. */
    public static final class ExtensionRegistry {
        /**
         * The same map object, not a copy.
         */
        public static final Map<Integer, ProtoAdapter<?>> adapter = BodyAdapter.extensionAdapters;
    }

    public final GetTicketResponseBody get_ticket_body;

    /**
     * Like the other typed body fields below, this one is filled from the extension map by the
     * constructor and is null when the response has no body under that tag.
     */
    public final GetConversationParticipantsReadIndexV3ResponseBody participants_read_index_body;

    public final GetConversationParticipantsMinIndexV3ResponseBody participants_min_index_body;

    public final BatchUnmarkMessageResponseBody batch_unmark_message;

    public final CheckMessagesPerUserResponseBody check_messages_per_user_body;

    public final NewMessageNotify has_new_message_notify;

    public final BatchUpdateConversationParticipantResponseBody batch_update_conversation_participant_body;

    public final PreviewerMessagesInConversationResponseBody previewer_messages_in_conversation_body;

    /**
     * Extension bodies by tag, in insertion or wire order; the typed fields above are views into
     * it.
     */
    private final Map<Integer, Object> extensions;

    // The bodies named above travel as extensions under their command's number; their adapters
    // are known before any response is decoded.
    static {
        // Static initializers run in text order, so this runs after ADAPTER is assigned; the
        // adapter does not read the map until it is used.
        BodyAdapter.extensionAdapters.put(IMCMD.GET_CONVERSATION_PARTICIPANTS_READ_INDEX_V3.getValue(), GetConversationParticipantsReadIndexV3ResponseBody.ADAPTER);
        BodyAdapter.extensionAdapters.put(IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3.getValue(), GetConversationParticipantsMinIndexV3ResponseBody.ADAPTER);
        BodyAdapter.extensionAdapters.put(IMCMD.BATCH_UNMARK_MESSAGE.getValue(), BatchUnmarkMessageResponseBody.ADAPTER);
        BodyAdapter.extensionAdapters.put(IMCMD.CHECK_MESSAGES_BY_USER.getValue(), CheckMessagesPerUserResponseBody.ADAPTER);
        BodyAdapter.extensionAdapters.put(IMCMD.NEW_MSG_NOTIFY.getValue(), NewMessageNotify.ADAPTER);
        BodyAdapter.extensionAdapters.put(IMCMD.BATCH_UPDATE_CONVERSATION_PARTICIPANT.getValue(), BatchUpdateConversationParticipantResponseBody.ADAPTER);
        BodyAdapter.extensionAdapters.put(IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.getValue(), PreviewerMessagesInConversationResponseBody.ADAPTER);
    }

    public ResponseBody(GetTicketResponseBody get_ticket_body,
                       Map<Integer, Object> extensions, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.get_ticket_body = get_ticket_body;
        // Must not be null, and each lookup below needs the value under its tag to be of the named
        // type, or the cast fails. For example, a NewMessageNotify decoded under the
        // NEW_MSG_NOTIFY tag fills has_new_message_notify and leaves the other six null.
        this.extensions = extensions;
        this.participants_read_index_body = (GetConversationParticipantsReadIndexV3ResponseBody) extensions.get(IMCMD.GET_CONVERSATION_PARTICIPANTS_READ_INDEX_V3.getValue());
        this.participants_min_index_body = (GetConversationParticipantsMinIndexV3ResponseBody) extensions.get(IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3.getValue());
        this.batch_unmark_message = (BatchUnmarkMessageResponseBody) extensions.get(IMCMD.BATCH_UNMARK_MESSAGE.getValue());
        this.check_messages_per_user_body = (CheckMessagesPerUserResponseBody) extensions.get(IMCMD.CHECK_MESSAGES_BY_USER.getValue());
        this.has_new_message_notify = (NewMessageNotify) extensions.get(IMCMD.NEW_MSG_NOTIFY.getValue());
        this.batch_update_conversation_participant_body = (BatchUpdateConversationParticipantResponseBody) extensions.get(IMCMD.BATCH_UPDATE_CONVERSATION_PARTICIPANT.getValue());
        this.previewer_messages_in_conversation_body = (PreviewerMessagesInConversationResponseBody) extensions.get(IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.getValue());
    }

    /** The body carried under this extension tag; null when there is none. */
    public Object getExtension(int tag) {
        return extensions.get(tag);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // The typed fields need no copy; the constructor rebuilds them from the extension map on
        // build.
        builder.getTicketBody = get_ticket_body;
        builder.extensions.putAll(extensions);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Shows only the extension tags.
        return "ResponseBody{get_ticket_body=" + get_ticket_body
                + ", extensions=" + extensions.keySet() + "}";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final class Adapter2 extends ProtoAdapter<ResponseBody> {
        Adapter2() {
            super(FieldEncoding.LENGTH_DELIMITED, ResponseBody.class);
        }

        @Override
        public int encodedSize(ResponseBody value) {
            // A null ticket body adds nothing, and each extension is sized with its registered
            // adapter under its own tag, matching what encode writes.
            int size = GetTicketResponseBody.ADAPTER.encodedSizeWithTag(1000, value.get_ticket_body);
            for (Map.Entry<Integer, Object> entry : value.extensions.entrySet()) {
                // A body stored under a tag needs its adapter in the registry; putExtension and
                // the static block both supply one.
                size += ((ProtoAdapter) BodyAdapter.extensionAdapters.get(entry.getKey())).encodedSizeWithTag(entry.getKey(), entry.getValue());
            }
            return size + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ResponseBody value) throws IOException {
            // The order is ticket body, then extensions in map order, then unknown bytes;
            // encodedSize adds up the same parts.
            GetTicketResponseBody.ADAPTER.encodeWithTag(writer, 1000, value.get_ticket_body);
            for (Map.Entry<Integer, Object> entry : value.extensions.entrySet()) {
                ((ProtoAdapter) BodyAdapter.extensionAdapters.get(entry.getKey())).encodeWithTag(writer, entry.getKey(), entry.getValue());
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ResponseBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                ProtoAdapter<?> extension = BodyAdapter.extensionAdapters.get(tag);
                // Tag 1000 is tested first, so a registry entry under 1000 is ignored when
                // decoding.
                if (tag == 1000) {
                    builder.getTicketBody(GetTicketResponseBody.ADAPTER.decode(reader));
                } else if (extension != null) {
                    // A repeated tag keeps the last body, in its first position.
                    builder.extensions.put(tag, extension.decode(reader));
                } else {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    // Kept raw so that a re-encode writes these bytes back.
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<ResponseBody, Builder> {
        GetTicketResponseBody getTicketBody;
        /**
         * Insertion-ordered, which fixes the order extensions are written in.
         */
        final Map<Integer, Object> extensions = new LinkedHashMap<>();

        public Builder getTicketBody(GetTicketResponseBody getTicketBody) {
            this.getTicketBody = getTicketBody;
            return this;
        }

        /** Carries the body under this extension tag; the adapter is registered for encoding and decoding. */
        public <T> Builder putExtension(int tag, ProtoAdapter<T> adapter, T body) {
            // This also makes the tag decodable for every later response in the process.
            BodyAdapter.extensionAdapters.put(tag, adapter);
            extensions.put(tag, body);
            return this;
        }

        @Override
        public ResponseBody build() {
            // A copy, so later builder changes do not affect the built message.
            return new ResponseBody(getTicketBody, new LinkedHashMap<>(extensions), buildUnknownFields());
        }
    }
}
