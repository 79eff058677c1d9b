/*
 * A protobuf message with one string field, the conversation id at tag 1, plus any unknown fields
 * kept from decoding. Adapter2 sizes, writes and reads that field by hand. redact returns a copy
 * with the unknown fields removed. RequestBody carries this message at tag 100.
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
 * Protobuf message sending a message to a conversation; carried in RequestBody.send_message_body.
 */
public final class SendMessageRequestBody extends Message<SendMessageRequestBody, SendMessageRequestBody.Builder> {
  public static final ProtoAdapter<SendMessageRequestBody> ADAPTER = new Adapter2();

  public final String conversation_id;

  public SendMessageRequestBody(String conversation_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversationId = conversation_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    return "SendMessageRequestBody{conversation_id=" + conversation_id + "}";
  }

  private static final class Adapter2 extends ProtoAdapter<SendMessageRequestBody> {
    Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, SendMessageRequestBody.class);
    }

    @Override
    public int encodedSize(SendMessageRequestBody value) {
      // For example, "abc" takes one key byte (1 << 3 | 2 = 10), one length byte and three content
      // bytes, 5 in all; a null id adds nothing.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SendMessageRequestBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
      // Unknown fields follow the id so they survive a decode and re-encode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendMessageRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        if (tag == 1) {
          // If tag 1 repeats, the last value wins.
          builder.conversationId(ProtoAdapter.STRING.decode(reader));
        } else {
          FieldEncoding fieldEncoding = reader.peekFieldEncoding();
          builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SendMessageRequestBody redact(SendMessageRequestBody value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<SendMessageRequestBody, Builder> {
    public String conversationId;

    public Builder conversationId(String conversationId) {
      this.conversationId = conversationId;
      return this;
    }

    @Override
    public SendMessageRequestBody build() {
      // A null id stays null and is not written.
      return new SendMessageRequestBody(conversationId, buildUnknownFields());
    }
  }
}
