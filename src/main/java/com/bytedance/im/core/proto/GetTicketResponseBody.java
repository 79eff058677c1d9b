/*
 * Carries a conversation's ticket string as a Wire protobuf message with a hand-written adapter.
 * Tag 1 holds the ticket. Every other tag is kept as an unknown field and written back after it.
 * encodedSize and encode must count and write the same fields, and redact keeps the ticket while
 * dropping the unknown fields.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * Protobuf message with a conversation's ticket; carried in ResponseBody.get_ticket_body.
 */
public final class GetTicketResponseBody extends Message<GetTicketResponseBody, GetTicketResponseBody.Builder> {
  public static final ProtoAdapter<GetTicketResponseBody> ADAPTER = new Adapter2();

  public final String ticket;

  public GetTicketResponseBody(String ticket, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ticket = ticket;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ticket = ticket;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    // Puts the ticket value itself into the printed string.
    return "GetTicketResponseBody{ticket=" + ticket + "}";
  }

  private static final class Adapter2 extends ProtoAdapter<GetTicketResponseBody> {
    Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, GetTicketResponseBody.class);
    }

    @Override
    public int encodedSize(GetTicketResponseBody value) {
      // A null ticket adds 0 and is not written, so a message without a ticket encodes only its
      // unknown fields.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.ticket) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetTicketResponseBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.ticket);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetTicketResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        // A repeated tag 1 overwrites the earlier ticket, so the last one read wins.
        if (tag == 1) {
          builder.ticket(ProtoAdapter.STRING.decode(reader));
        } else {
          FieldEncoding fieldEncoding = reader.peekFieldEncoding();
          builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GetTicketResponseBody redact(GetTicketResponseBody value) {
      // Keeps the ticket and drops only the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<GetTicketResponseBody, Builder> {
    public String ticket;

    public Builder ticket(String ticket) {
      this.ticket = ticket;
      return this;
    }

    @Override
    public GetTicketResponseBody build() {
      return new GetTicketResponseBody(ticket, buildUnknownFields());
    }
  }
}
