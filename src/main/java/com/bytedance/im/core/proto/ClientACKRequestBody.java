/*
 * Describes, as a protobuf message, one acknowledgement the client sends back: the command,
 * network type, start and client times, log id, server message id and report type. All seven
 * fields are optional scalars or enums that stay null when unset and are then left off the wire.
 * ClientBatchACKRequestBody groups many of these under one request. Besides the plain setters, the
 * Builder has a log_id setter that takes a Long.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The client's acknowledgement of one server response or message: the command, the network, the times, the log id, the message and how it was received.
 */
public final class ClientACKRequestBody extends Message<ClientACKRequestBody, ClientACKRequestBody.Builder> {
    public static final ProtoAdapter<ClientACKRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ClientACKRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer cmd;

    /**
     * Written through NetworkType.ADAPTER as its enum number.
     */
    @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.NetworkType#ADAPTER")
    public final NetworkType network_type;

    /**
     * Both time stamps are INT64 varints. A value like 1,700,000,000,000 fits in 6 varint bytes,
     * while a negative value takes 10.
     */
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long start_time_stamp;

    /**
     * Kept as text on the wire even when the log id is a number; see the Long setter on the
     * Builder.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String log_id;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long server_message_id;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long client_time_stamp;

    /**
     * Encoded through MsgReportType.ADAPTER.
     */
    @WireField(tag = 7, adapter = "com.bytedance.im.core.proto.MsgReportType#ADAPTER")
    public final MsgReportType msg_report_type;

    public ClientACKRequestBody(Integer cmd, NetworkType network_type, Long start_time_stamp, String log_id, Long server_message_id, Long client_time_stamp, MsgReportType msg_report_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.cmd = cmd;
        this.network_type = network_type;
        this.start_time_stamp = start_time_stamp;
        this.log_id = log_id;
        this.server_message_id = server_message_id;
        this.client_time_stamp = client_time_stamp;
        this.msg_report_type = msg_report_type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.cmd = cmd;
        builder.network_type = network_type;
        builder.start_time_stamp = start_time_stamp;
        builder.log_id = log_id;
        builder.server_message_id = server_message_id;
        builder.client_time_stamp = client_time_stamp;
        builder.msg_report_type = msg_report_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ClientACKRequestBody, Builder> {
        public Integer cmd;
        public NetworkType network_type;
        public Long start_time_stamp;
        public String log_id;
        public Long server_message_id;
        public Long client_time_stamp;
        public MsgReportType msg_report_type;

        public Builder cmd(Integer cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder network_type(NetworkType network_type) {
            this.network_type = network_type;
            return this;
        }

        public Builder start_time_stamp(Long start_time_stamp) {
            this.start_time_stamp = start_time_stamp;
            return this;
        }

        public Builder log_id(String log_id) {
            this.log_id = log_id;
            return this;
        }

        public Builder server_message_id(Long server_message_id) {
            this.server_message_id = server_message_id;
            return this;
        }

        public Builder client_time_stamp(Long client_time_stamp) {
            this.client_time_stamp = client_time_stamp;
            return this;
        }

        public Builder msg_report_type(MsgReportType msg_report_type) {
            this.msg_report_type = msg_report_type;
            return this;
        }

        /** The response's numeric log id, carried as text. */
        public Builder log_id(Long log_id) {
            // Null stays null instead of becoming the text "null"; 12345L becomes "12345". With
            // both overloads present, a bare null argument does not compile without a cast.
            return log_id(log_id == null ? null : String.valueOf(log_id));
        }

        @Override
        public ClientACKRequestBody build() {
            // No check runs here, so a builder with nothing set gives a message with every field
            // null.
            return new ClientACKRequestBody(cmd, network_type, start_time_stamp, log_id, server_message_id, client_time_stamp, msg_report_type, buildUnknownFields());
        }
    }
}
