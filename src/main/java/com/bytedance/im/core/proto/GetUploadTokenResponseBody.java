/*
 * Defines a Wire protobuf message for the upload-token response: an access key, a repeated hosts
 * list, the token, its MediaTokenType, a secret access key, space name, service id, and expire and
 * current times. All of these except hosts are single strings or an enum under tags 1 to 9.
 * Adapter2 computes sizes and encodes fields in tag order followed by the unknown bytes, and it
 * decodes through the Builder, which collects hosts one element per tag-2 entry and keeps
 * unrecognized tags and enum numbers. Class initialization registers ADAPTER in
 * ResponseBody.BodyAdapter.extensionAdapters under key 2003, a separate map from the request
 * body's.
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
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class GetUploadTokenResponseBody extends Message<GetUploadTokenResponseBody, GetUploadTokenResponseBody.Builder> implements BodyInterface {
  public static final int ResponseBody_EXTENSION_TAG = 2003;

  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<GetUploadTokenResponseBody> ADAPTER = new Adapter2();

  public static final MediaTokenType DEFAULT_TOKEN_TYPE = MediaTokenType.VSDK;

  public static final String DEFAULT_ACCESS_KEY = "";
  public static final String DEFAULT_TOKEN = "";
  public static final String DEFAULT_SECRET_ACCESS_KEY = "";
  public static final String DEFAULT_SPACE_NAME = "";
  public static final String DEFAULT_SERVICE_ID = "";
  public static final String DEFAULT_EXPIRE_TIME = "";
  public static final String DEFAULT_CURRENT_TIME = "";

  @SerializedName("access_key")
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String access_key;

  /**
   * Repeated field: on the wire each host is its own tag-2 entry, and their order is preserved.
   */
  @SerializedName("hosts")
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> hosts;

  @SerializedName("token")
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String token;

  @SerializedName("token_type")
  @WireField(
      tag = 4,
      adapter = "com.bytedance.im.core.proto.MediaTokenType#ADAPTER"
  )
  public final com.bytedance.im.core.proto.MediaTokenType token_type;

  @SerializedName("secret_access_key")
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String secret_access_key;

  @SerializedName("space_name")
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String space_name;

  @SerializedName("service_id")
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String service_id;

  @SerializedName("expire_time")
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String expire_time;

  @SerializedName("current_time")
  @WireField(
          tag = 9,
          adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String current_time;

  static {
    // ADAPTER is declared above this block, so it is already assigned when the block runs, because
    // static initializers execute in textual order.
    ResponseBody.BodyAdapter.extensionAdapters
            .put(ResponseBody_EXTENSION_TAG, ADAPTER);
  }

  public GetUploadTokenResponseBody(String access_key,
                               List<String> hosts,
                               String token,
                               com.bytedance.im.core.proto.MediaTokenType token_type,
                               String secret_access_key,
                               String space_name,
                               String service_id,
                               String expire_time,
                                    String current_time) {
    this(access_key, hosts, token, token_type, secret_access_key, space_name, service_id, expire_time, current_time, ByteString.EMPTY);
  }

  /**
   * Main constructor. The message stores an immutable copy of hosts rather than the caller's list,
   * and ADAPTER is passed to Message so that serialization of this instance goes through Adapter2.
   */
  public GetUploadTokenResponseBody(String access_key,
                               List<String> hosts, String token, MediaTokenType token_type,
                               String secret_access_key,
                               String space_name,
                               String service_id,
                               String expire_time,
                                    String current_time,
                               ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.access_key = access_key;
    this.hosts = Internal.immutableCopyOf("hosts", hosts);
    this.token = token;
    this.token_type = token_type;
    this.secret_access_key = secret_access_key;
    this.space_name = space_name;
    this.service_id = service_id;
    this.expire_time = expire_time;
    this.current_time = current_time;
  }

  /**
   * Performs the same registration as the static block, for callers that want to trigger it
   * explicitly; the same adapter ends up under the same key.
   */
  public static void registerAdapter() {
    ResponseBody.BodyAdapter.extensionAdapters
            .put(ResponseBody_EXTENSION_TAG, ADAPTER);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.accessKey = access_key;
    // Internal.copyOf gives the builder its own mutable list, so adding hosts to the builder never
    // touches this message's immutable list.
    builder.hosts = Internal.copyOf("hosts", hosts);
    builder.token = token;
    builder.tokenType = token_type;
    builder.secretAccessKey = secret_access_key;
    builder.spaceName = space_name;
    builder.serviceId = service_id;
    builder.expireTime = expire_time;
    builder.currentTime = current_time;
    // Carries over unknown bytes, so a round trip through the builder keeps fields this class does
    // not model.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    // Class name followed by the shared Gson JSON of this message; every field, hosts included,
    // appears under its @SerializedName key.
    return "GetUploadTokenResponseBody" + GsonUtils.GSON.toJson(this).toString();
  }

  private static final class Adapter2 extends ProtoAdapter<GetUploadTokenResponseBody> {
    public Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, GetUploadTokenResponseBody.class);
    }

    @Override
    public int encodedSize(GetUploadTokenResponseBody value) {
      // Each line mirrors the matching line in encode, so when a field is added or retagged both
      // methods must change together. A null string contributes 0 bytes.
      int size = ProtoAdapter.STRING.encodedSizeWithTag(1, value.access_key);
      // Each element costs its own key and length. For example, hosts ["ab", "c"] adds (1+1+2) +
      // (1+1+1) = 7 bytes, and an empty list adds 0.
      size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.hosts);
      size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.token);
      size += MediaTokenType.ADAPTER.encodedSizeWithTag(4, value.token_type);
      size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.secret_access_key);
      size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.space_name);
      size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.service_id);
      size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.expire_time);
      size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.current_time);
      size += value.unknownFields().size();
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, GetUploadTokenResponseBody value) throws IOException {
      // Fields are written in ascending tag order, with unknown bytes last.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.access_key);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.hosts);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.token);
      MediaTokenType.ADAPTER.encodeWithTag(writer, 4, value.token_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.secret_access_key);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.space_name);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.service_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.expire_time);
      ProtoAdapter.STRING.encodeWithTag(writer, 9, value.current_time);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetUploadTokenResponseBody decode(ProtoReader reader) throws IOException {
      // The fresh Builder already holds an empty mutable hosts list, which case 2 appends to
      // directly.
      Builder builder = new Builder();
      long token = reader.beginMessage();

      int value;
      // nextTag returns -1 at the end of this message's bytes, which ends the loop.
      while ((value = reader.nextTag()) != -1) {
        switch (value) {
          case 1:
            builder.setAccessKey(ProtoAdapter.STRING.decode(reader));
            continue;
          case 2:
            // Appends rather than replaces. For example, tag-2 entries "a" then "b" give hosts
            // ["a", "b"]. Scalar tags below go through setters, so a repeated scalar tag keeps
            // only its last value.
            builder.hosts.add(ProtoAdapter.STRING.decode(reader));
            continue;
          case 3:
            builder.setToken(ProtoAdapter.STRING.decode(reader));
            continue;
          case 4:
            try {
              builder.setTokenType(MediaTokenType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // The enum varint has been consumed; its raw number is kept as an unknown varint
              // under tag 4, so it is written back on re-encode while tokenType keeps its earlier
              // value or null.
              builder.addUnknownField(value, FieldEncoding.VARINT, (long)e.value);
            }
            break;
          case 5:
            builder.setSecretAccessKey(ProtoAdapter.STRING.decode(reader));
            continue;
          case 6:
            builder.setSpaceName(ProtoAdapter.STRING.decode(reader));
            continue;
          case 7:
            builder.setServiceId(ProtoAdapter.STRING.decode(reader));
            continue;
          case 8:
            builder.setExpireTime(ProtoAdapter.STRING.decode(reader));
            continue;
          case 9:
            builder.setCurrentTime(ProtoAdapter.STRING.decode(reader));
            continue;
          default:
            // Any other tag is decoded with its own wire encoding and stored as an unknown field
            // instead of being skipped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object fieldValue = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(value, fieldEncoding, fieldValue);
        }
      }

      // endMessage must receive the token from beginMessage, so that the reader returns to the
      // enclosing message's limits.
      reader.endMessage(token);
      return builder.buildBody();
    }

    @Override
    public GetUploadTokenResponseBody redact(GetUploadTokenResponseBody value) {
      // The copy keeps every modeled field, including token and secret_access_key; only the
      // unknown bytes are cleared.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.buildBody();
    }
  }

  public static final class Builder extends Message.Builder<GetUploadTokenResponseBody, Builder> {
    public String accessKey;

    public List<String> hosts;

    public String token;

    public MediaTokenType tokenType;

    public String secretAccessKey;

    public String spaceName;

    public String serviceId;

    public String expireTime;

    public String currentTime;

    public Builder() {
      // Starts hosts as an empty mutable list so that decode can add elements without a null
      // check.
      this.hosts = Internal.newMutableList();
    }

    @Override
    public GetUploadTokenResponseBody build() {
      return buildBody();
    }

    public Builder setAccessKey(String accessKey) {
      this.accessKey = accessKey;
      return this;
    }

    public Builder setHosts(List<String> hosts) {
      // Rejects a list that contains null elements. The list itself is stored, not copied, so
      // later changes by the caller affect this builder until build.
      Internal.checkElementsNotNull(hosts);
      this.hosts = hosts;
      return this;
    }

    public Builder setToken(String token) {
      this.token = token;
      return this;
    }

    public Builder setTokenType(MediaTokenType tokenType) {
      this.tokenType = tokenType;
      return this;
    }

    public Builder setSecretAccessKey(String secretAccessKey) {
      this.secretAccessKey = secretAccessKey;
      return this;
    }

    public Builder setSpaceName(String spaceName) {
      this.spaceName = spaceName;
      return this;
    }

    public Builder setServiceId(String serviceId) {
      this.serviceId = serviceId;
      return this;
    }

    public Builder setExpireTime(String expireTime) {
      this.expireTime = expireTime;
      return this;
    }

    public Builder setCurrentTime(String currentTime) {
      this.currentTime = currentTime;
      return this;
    }

    public GetUploadTokenResponseBody buildBody() {
      // The constructor makes an immutable copy of hosts, so the builder can go on changing its
      // list after this call. Unset scalar fields stay null and are skipped on encode.
      return new GetUploadTokenResponseBody(accessKey, hosts, token, tokenType, secretAccessKey, spaceName, serviceId, expireTime, currentTime, super.buildUnknownFields());
    }
  }
}
