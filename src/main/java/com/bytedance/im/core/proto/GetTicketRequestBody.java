/*
 * Carries a ticket request for one conversation and encodes it with a hand-written Wire adapter
 * rather than annotated fields. encode writes tags 1 to 4 in order, then any unknown fields.
 * encodedSize adds up the same four terms plus the unknown bytes, so the two methods must change
 * together. decode fills a Builder field by field, and redact returns the same known values with
 * the unknown fields dropped.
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
 * Protobuf message asking for a conversation's ticket; carried in RequestBody.get_ticket_body.
 */
public final class GetTicketRequestBody extends Message<GetTicketRequestBody, GetTicketRequestBody.Builder> {
  public static final ProtoAdapter<GetTicketRequestBody> ADAPTER = new Adapter2();

  public final Long conversation_short_id;

  public final ConversationType conversation_type;

  public final TicketType ticket_type;

  public final Long min_index;

  public GetTicketRequestBody(Long conversation_short_id, ConversationType conversation_type,
                              TicketType ticket_type, Long min_index, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.ticket_type = ticket_type;
    this.min_index = min_index;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversationShortId = conversation_short_id;
    builder.conversationType = conversation_type;
    builder.ticketType = ticket_type;
    builder.minIndex = min_index;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    // Leaves out conversation_type and min_index, so the printed form shows only the id and the
    // ticket kind.
    return "GetTicketRequestBody{conversation_short_id=" + conversation_short_id + ", ticket_type=" + ticket_type + "}";
  }

  private static final class Adapter2 extends ProtoAdapter<GetTicketRequestBody> {
    Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, GetTicketRequestBody.class);
    }

    @Override
    public int encodedSize(GetTicketRequestBody value) {
      // A null field adds 0 here and is skipped by encode, so unset fields cost no bytes.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.conversation_short_id)
          + ConversationType.ADAPTER.encodedSizeWithTag(2, value.conversation_type)
          + TicketType.ADAPTER.encodedSizeWithTag(3, value.ticket_type)
          + ProtoAdapter.INT64.encodedSizeWithTag(4, value.min_index)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetTicketRequestBody value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.conversation_short_id);
      ConversationType.ADAPTER.encodeWithTag(writer, 2, value.conversation_type);
      TicketType.ADAPTER.encodeWithTag(writer, 3, value.ticket_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.min_index);
      // Unknown fields are written after the known ones, so after a decode and re-encode they may
      // sit in a different position from where they arrived.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetTicketRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        try {
          switch (tag) {
            // A repeated tag overwrites the earlier value, so the last one read wins.
            case 1: builder.conversationShortId(ProtoAdapter.INT64.decode(reader)); break;
            case 2: builder.conversationType(ConversationType.ADAPTER.decode(reader)); break;
            case 3: builder.ticketType(TicketType.ADAPTER.decode(reader)); break;
            case 4: builder.minIndex(ProtoAdapter.INT64.decode(reader)); break;
            default:
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
          builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GetTicketRequestBody redact(GetTicketRequestBody value) {
      // Copies all four known fields and clears only the unknown fields, so the ticket values
      // themselves are not removed.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<GetTicketRequestBody, Builder> {
    public Long conversationShortId;
    public ConversationType conversationType;
    public TicketType ticketType;
    public Long minIndex;

    public Builder conversationShortId(Long conversationShortId) {
      this.conversationShortId = conversationShortId;
      return this;
    }

    public Builder conversationType(ConversationType conversationType) {
      this.conversationType = conversationType;
      return this;
    }

    public Builder ticketType(TicketType ticketType) {
      this.ticketType = ticketType;
      return this;
    }

    public Builder minIndex(Long minIndex) {
      this.minIndex = minIndex;
      return this;
    }

    @Override
    public GetTicketRequestBody build() {
      return new GetTicketRequestBody(conversationShortId, conversationType, ticketType, minIndex, buildUnknownFields());
    }
  }
}
