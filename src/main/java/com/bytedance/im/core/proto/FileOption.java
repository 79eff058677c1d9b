/*
 * Encodes an option message that has no known fields. Its hand-written adapter treats every field
 * it reads as unknown and writes those fields back, so they survive a decode followed by a
 * re-encode.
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
 * Asks a GetMediaUrlsRequestBody for a plain file's URL; it has no settings of its own.
 */
public final class FileOption extends Message<FileOption, FileOption.Builder> {
  public static final ProtoAdapter<FileOption> ADAPTER = new Adapter2();

  public FileOption(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    // Prints no fields, so any unknown fields the message carries do not appear.
    return "FileOption{}";
  }

  private static final class Adapter2 extends ProtoAdapter<FileOption> {
    Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, FileOption.class);
    }

    @Override
    public int encodedSize(FileOption value) {
      // Only unknown-field bytes are counted, so a message with none encodes to zero bytes; this
      // must match what encode writes.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, FileOption value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public FileOption decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
        // Each field, whatever its tag, is read in its own wire encoding and kept as an unknown
        // field.
        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
      }
      reader.endMessage(token);
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<FileOption, Builder> {
    @Override
    public FileOption build() {
      return new FileOption(buildUnknownFields());
    }
  }
}
