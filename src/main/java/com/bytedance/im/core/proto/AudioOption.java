/*
 * Holds one optional string, vid, as a protobuf message and turns it into bytes and back with a
 * hand-written adapter instead of the reflective one. The adapter's encodedSize and encode must
 * list the same fields in the same order, field 1 first and then any kept unknown fields, or a
 * parent message would write a wrong length prefix.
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
 * Which audio a GetMediaUrlsRequestBody asks for.
 */
public final class AudioOption extends Message<AudioOption, AudioOption.Builder> {
  public static final ProtoAdapter<AudioOption> ADAPTER = new Adapter2();

  public final String vid;

  public AudioOption(String vid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.vid = vid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.vid = vid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    return "AudioOption{" + "vid=" + vid + "}";
  }

  /**
   * Declared LENGTH_DELIMITED because, as a field of another message, an AudioOption travels as a
   * length-prefixed blob.
   */
  private static final class Adapter2 extends ProtoAdapter<AudioOption> {
    Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, AudioOption.class);
    }

    @Override
    public int encodedSize(AudioOption value) {
      // A null vid adds nothing. For vid "abc" the size is 1 key byte (tag 1, wire type 2), 1
      // length byte and 3 bytes of text, 5 bytes in all.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.vid)
          +  value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, AudioOption value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.vid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public AudioOption decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads tags until nextTag returns -1 at the end of this message's bytes. Tags other than 1
      // are kept as unknown fields, so re-encoding does not drop them.
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        switch (tag) {
          case 1: builder.vid = ProtoAdapter.STRING.decode(reader); break;
          default:
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
        }
      }
      reader.endMessage(token);
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<AudioOption, Builder> {
    public String vid;

    public Builder vid(String vid) {
      this.vid = vid;
      return this;
    }

    @Override
    public AudioOption build() {
      return new AudioOption(vid, buildUnknownFields());
    }
  }
}
