/*
 * Defines a Wire protobuf message with two optional string fields, vid under tag 1 and cover_uri
 * under tag 2, and keeps any fields it does not know. The nested adapter sizes, writes and reads
 * the known fields in tag order. It carries unknown fields through as raw bytes, so a decoded
 * message that is encoded again still holds them. Decoding always builds the instance through the
 * Builder.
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
 * Which video a GetMediaUrlsRequestBody asks for: its id and its cover.
 */
public final class VideoOption extends Message<VideoOption, VideoOption.Builder> {
  /**
   * Shared by every instance through the super constructor; Message's encode calls go through this
   * adapter.
   */
  public static final ProtoAdapter<VideoOption> ADAPTER = new Adapter2();

  public final String vid;

  public final String cover_uri;

  public VideoOption(String vid, String cover_uri, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.vid = vid;
    this.cover_uri = cover_uri;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.vid = vid;
    builder.coverUri = cover_uri;
    // Copying the unknown fields means a message rebuilt from this builder encodes them again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    return "VideoOption{" + "vid=" + vid + ", cover_uri=" + cover_uri + "}";
  }

  private static final class Adapter2 extends ProtoAdapter<VideoOption> {
    Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, VideoOption.class);
    }

    @Override
    public int encodedSize(VideoOption value) {
      // Wire sizes and writes nothing for a null value, so either string may be absent; the
      // unknown bytes are counted as they stand.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.vid)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.cover_uri)
          +  value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, VideoOption value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.vid);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.cover_uri);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public VideoOption decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message that beginMessage opened.
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        switch (tag) {
          case 1: builder.vid = ProtoAdapter.STRING.decode(reader); break;
          case 2: builder.coverUri = ProtoAdapter.STRING.decode(reader); break;
          default:
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Each unknown tag is read raw by its wire type and kept, so encode later appends it
            // after the known fields.
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
        }
      }
      // The token from beginMessage must be handed back here to close the same message.
      reader.endMessage(token);
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<VideoOption, Builder> {
    public String vid;
    public String coverUri;

    public Builder vid(String vid) {
      this.vid = vid;
      return this;
    }

    public Builder coverUri(String coverUri) {
      this.coverUri = coverUri;
      return this;
    }

    @Override
    public VideoOption build() {
      // The builder's coverUri becomes the message's cover_uri.
      return new VideoOption(vid, coverUri, buildUnknownFields());
    }
  }
}
