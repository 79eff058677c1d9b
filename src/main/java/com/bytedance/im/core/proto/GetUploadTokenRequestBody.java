/*
 * Defines a Wire protobuf message that carries a vsdk_version string (tag 1) and a MediaTokenType
 * (tag 2) as the body of an upload-token request. Adapter2 converts instances to and from bytes,
 * and it decodes through the Builder so that unrecognized tags and unknown enum numbers are kept
 * as unknown fields and written back on encode. Class initialization registers ADAPTER in
 * RequestBody.BodyAdapter.extensionAdapters under key 2003.
 */
package com.bytedance.im.core.proto;

import com.bytedance.im.core.internal.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

import okio.ByteString;

public final class GetUploadTokenRequestBody extends Message<GetUploadTokenRequestBody, GetUploadTokenRequestBody.Builder> implements BodyInterface {
  public static final int RequestBody_EXTENSION_TAG = 2003;

  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<GetUploadTokenRequestBody> ADAPTER = new Adapter2();

  public static final MediaTokenType DEFAULT_TOKEN_TYPE = MediaTokenType.VSDK;

  public static final String DEFAULT_VSDK_VERSION = "";

  @SerializedName("vsdk_version")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String vsdk_version;

  @SerializedName("token_type")
  @WireField(
      tag = 2,
      adapter = "com.bytedance.im.core.proto.MediaTokenType#ADAPTER"
  )
  public final com.bytedance.im.core.proto.MediaTokenType token_type;

  static {
    // Static initializers run in textual order, so ADAPTER is already assigned when this block
    // puts it in the map. If this block is moved above the ADAPTER field, null would be
    // registered.
    RequestBody.BodyAdapter.extensionAdapters
            .put(RequestBody_EXTENSION_TAG, ADAPTER);
  }

  public GetUploadTokenRequestBody(String vsdk_version,
                               com.bytedance.im.core.proto.MediaTokenType token_type) {
    this(vsdk_version, token_type, ByteString.EMPTY);
  }

  public GetUploadTokenRequestBody(String vsdk_version,
                               com.bytedance.im.core.proto.MediaTokenType token_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.vsdk_version = vsdk_version;
    this.token_type = token_type;
  }

  /**
   * Repeats the static block's registration so that callers can trigger it explicitly; each call
   * puts the same adapter under the same key.
   */
  public static void registerAdapter() {
    RequestBody.BodyAdapter.extensionAdapters
            .put(RequestBody_EXTENSION_TAG, ADAPTER);
  }
  @Override
  public Builder newBuilder() {
    // Copies both fields and the unknown bytes, so that building without changes produces a
    // message that encodes to the same bytes.
    Builder builder = new Builder();
    builder.vsdkVersion = vsdk_version;
    builder.tokenType = token_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    // Class name followed by the shared Gson JSON of this message, with keys taken from the
    // @SerializedName annotations.
    return "GetUploadTokenRequestBody" + GsonUtils.GSON.toJson(this).toString();
  }

  private static final class Adapter2 extends ProtoAdapter<GetUploadTokenRequestBody> {
    public Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, GetUploadTokenRequestBody.class);
    }

    @Override
    public int encodedSize(GetUploadTokenRequestBody value) {
      // Must count exactly what encode writes. For example, vsdk_version "1.0" costs 1 key byte, 1
      // length byte and 3 data bytes, so 5 bytes in total; a null field adds 0.
      int size = ProtoAdapter.STRING.encodedSizeWithTag(1, value.vsdk_version);
      size += MediaTokenType.ADAPTER.encodedSizeWithTag(2, value.token_type);
      size += value.unknownFields().size();
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, GetUploadTokenRequestBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.vsdk_version);
      MediaTokenType.ADAPTER.encodeWithTag(writer, 2, value.token_type);
      // Unknown fields are appended as raw bytes after the known ones, which keeps fields this
      // class does not model when it relays a message.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetUploadTokenRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage so that the reader returns
      // to the enclosing message's limits.
      long token = reader.beginMessage();
      int value;

      while ((value = reader.nextTag()) != -1) {
        switch (value) {
          // When a tag repeats, the setter overwrites the value, so the last occurrence wins.
          case 1: builder.setVsdkVersion(ProtoAdapter.STRING.decode(reader)); break;
          case 2:
            try {
              builder.setTokenType(MediaTokenType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // The varint has already been consumed; its raw number is stored as an unknown field
              // under tag 2, so re-encoding writes it back while token_type stays at its previous
              // value or null.
              builder.addUnknownField(value, FieldEncoding.VARINT, (long)e.value);
            }
            break;
          default:
            // Any other tag is read with its own wire encoding and kept as an unknown field
            // instead of being dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object fieldValue = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(value, fieldEncoding, fieldValue);
        }
      }

      reader.endMessage(token);
      return builder.buildBody();
    }

    @Override
    public GetUploadTokenRequestBody redact(GetUploadTokenRequestBody value) {
      Builder builder = value.newBuilder();
      // Keeps both modeled fields and discards only the unknown bytes.
      builder.clearUnknownFields();
      return builder.buildBody();
    }
  }

  public static final class Builder extends Message.Builder<GetUploadTokenRequestBody, Builder> {
    public String vsdkVersion;

    public MediaTokenType tokenType;

    public Builder() {
    }

    @Override
    public GetUploadTokenRequestBody build() {
      return buildBody();
    }

    public Builder setVsdkVersion(String vsdkVersion) {
      this.vsdkVersion = vsdkVersion;
      return this;
    }

    public Builder setTokenType(MediaTokenType tokenType) {
      this.tokenType = tokenType;
      return this;
    }

    public GetUploadTokenRequestBody buildBody() {
      // Unset fields stay null and are skipped on encode.
      return new GetUploadTokenRequestBody(vsdkVersion, tokenType, super.buildUnknownFields());
    }
  }
}
