/*
 * Carries the server's reply to an unmark request as a protobuf message: the ids it unmarked, a
 * check code and message, and a status. Its fields match UnmarkResult's one for one, with the same
 * order and types. ADAPTER reads the @WireField tags by reflection, so tags 1 to 4 fix the wire
 * format.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * The server's answer to an unmark: the messages it unmarked, its check code and message, and a status; carried in ResponseBody.batch_unmark_message.
 */
public final class BatchUnmarkMessageResponseBody extends Message<BatchUnmarkMessageResponseBody, BatchUnmarkMessageResponseBody.Builder> {
    public static final ProtoAdapter<BatchUnmarkMessageResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchUnmarkMessageResponseBody.class);

    /**
     * Each id is written with its own key. A reply without this field decodes to an empty list,
     * not null.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
    public final List<Long> server_message_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long check_code;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String check_message;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    public BatchUnmarkMessageResponseBody(List<Long> server_message_id, Long check_code, String check_message, Integer status, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // A null list is rejected with a NullPointerException, and the read-only list keeps a
        // built reply unchanged.
        this.server_message_id = Internal.immutableCopyOf("server_message_id", server_message_id);
        this.check_code = check_code;
        this.check_message = check_message;
        this.status = status;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.server_message_id = Internal.copyOf("server_message_id", server_message_id);
        builder.check_code = check_code;
        builder.check_message = check_message;
        builder.status = status;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BatchUnmarkMessageResponseBody, Builder> {
        public List<Long> server_message_id = Internal.newMutableList();
        /**
         * check_code, check_message and status stay null when the server leaves them out, so
         * readers must test for null before unboxing.
         */
        public Long check_code;
        public String check_message;
        public Integer status;

        public Builder server_message_id(List<Long> server_message_id) {
            // Checks for a null list or a null element now; the caller's list is held as is until
            // build().
            Internal.checkElementsNotNull(server_message_id);
            this.server_message_id = server_message_id;
            return this;
        }

        public Builder check_code(Long check_code) {
            this.check_code = check_code;
            return this;
        }

        public Builder check_message(String check_message) {
            this.check_message = check_message;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        @Override
        public BatchUnmarkMessageResponseBody build() {
            return new BatchUnmarkMessageResponseBody(server_message_id, check_code, check_message, status, buildUnknownFields());
        }
    }
}
