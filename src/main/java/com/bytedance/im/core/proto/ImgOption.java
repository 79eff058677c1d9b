/*
 * Describes which image rendition to request, as a Wire protobuf message with a hand-written
 * adapter: a template string, a list of size strings and a suffix. encode writes tplv, then each
 * size, then suffix, then unknown fields, and encodedSize sums the same terms. decode takes tplv
 * and suffix from the last tag 1 or 3 it sees and appends one size per tag-2 entry, so sizes keep
 * wire order.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * Which rendition of an image a GetMediaUrlsRequestBody asks for: the template, the size and the suffix.
 */
public final class ImgOption extends Message<ImgOption, ImgOption.Builder> {
  public static final ProtoAdapter<ImgOption> ADAPTER = new Adapter2();

  public final String tplv;

  public final List<String> sizes;

  public final String suffix;

  public ImgOption(String tplv, List<String> sizes, String suffix, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.tplv = tplv;
    // new ArrayList throws on a null sizes list; wrapping the copy as unmodifiable keeps later
    // builder changes out of this message.
    this.sizes = Collections.unmodifiableList(new ArrayList<>(sizes));
    this.suffix = suffix;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.tplv = tplv;
    // A fresh mutable copy, because the message's own list cannot be changed.
    builder.sizes = new ArrayList<>(sizes);
    builder.suffix = suffix;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    return "ImgOption{" + "tplv=" + tplv + ", sizes=" + sizes + ", suffix=" + suffix + "}";
  }

  private static final class Adapter2 extends ProtoAdapter<ImgOption> {
    Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, ImgOption.class);
    }

    @Override
    public int encodedSize(ImgOption value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.tplv)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.sizes)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.suffix)
          +  value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ImgOption value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.tplv);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.sizes);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.suffix);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ImgOption decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        switch (tag) {
          case 1: builder.tplv = ProtoAdapter.STRING.decode(reader); break;
          // Appends directly to the builder's list, so two tag-2 entries "100x100" then "200x200"
          // give sizes in that order.
          case 2: builder.sizes.add(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.suffix = ProtoAdapter.STRING.decode(reader); break;
          default:
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
        }
      }
      reader.endMessage(token);
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<ImgOption, Builder> {
    public String tplv;
    /**
     * Starts empty so decode can append to it without a null check.
     */
    public List<String> sizes = new ArrayList<>();
    public String suffix;

    public Builder tplv(String tplv) {
      this.tplv = tplv;
      return this;
    }

    public Builder sizes(List<String> sizes) {
      // Copies the caller's list, so the caller's later changes do not reach the builder.
      this.sizes = new ArrayList<>(sizes);
      return this;
    }

    public Builder suffix(String suffix) {
      this.suffix = suffix;
      return this;
    }

    @Override
    public ImgOption build() {
      return new ImgOption(tplv, sizes, suffix, buildUnknownFields());
    }
  }
}
