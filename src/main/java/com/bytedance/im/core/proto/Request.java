/*
 * Holds sixteen request fields and turns them to and from protobuf bytes with a hand-written
 * adapter instead of Wire's reflective one. Because of this the fields carry no @WireField
 * annotations, and Adapter2 alone fixes tags 1 to 16. Callers fill a RequestBuilder whose build()
 * passes every field to the constructor, which freezes the headers into a read-only copy.
 * encodedSize, encode and decode must list the same fields with the same tags and adapters. Wire
 * takes the length prefix of a nested message from encodedSize while encode writes the bytes, so
 * any mismatch corrupts the stream.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.ByteString;

/**
 * The envelope of one IM request: who sends it, the command and its body.
 */
public final class Request extends Message<Request, Request.RequestBuilder> {
  /**
   * ADAPTER is created before HEADERS_ADAPTER in static order. That is fine because the Adapter2
   * constructor does not touch HEADERS_ADAPTER, which is read only during encoding and decoding.
   */
  public static final ProtoAdapter<Request> ADAPTER = new Adapter2();

  /**
   * Wire writes a map as one length-delimited entry per key, with the key and value inside each
   * entry. On decode this adapter returns one entry per call, which is why decode merges the
   * results with putAll.
   */
  private static final ProtoAdapter<Map<String, String>> HEADERS_ADAPTER = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);

  /**
   * These fields are set only by the constructor. Any of them except headers may be null, and a
   * null field is skipped by encode and adds nothing to encodedSize.
   */
  public final Long sequence_id;

  public final String sdk_version;

  public final String token;

  public final Refer refer;

  public final String device_id;

  public final Integer inbox_type;

  public final String build_number;

  public final String channel;

  public final String device_platform;

  public final String device_type;

  public final String os_version;

  public final String version_code;

  public final Integer cmd;

  public final RequestBody body;

  /**
   * Never null after construction; it keeps the insertion order of the builder's map, and put or
   * remove on it throws UnsupportedOperationException.
   */
  public final Map<String, String> headers;

  public final AuthType auth_type;

  public Request(Long sequence_id, String sdk_version, String token, Refer refer, String device_id, Integer inbox_type, String build_number, String channel, String device_platform, String device_type, String os_version, String version_code, Integer cmd, RequestBody body, Map<String, String> headers, AuthType auth_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sequence_id = sequence_id;
    this.sdk_version = sdk_version;
    this.token = token;
    this.refer = refer;
    this.device_id = device_id;
    this.inbox_type = inbox_type;
    this.build_number = build_number;
    this.channel = channel;
    this.device_platform = device_platform;
    this.device_type = device_type;
    this.os_version = os_version;
    this.version_code = version_code;
    this.cmd = cmd;
    this.body = body;
    // Copying first means later changes to the caller's map do not reach this Request. A null
    // headers argument makes the LinkedHashMap copy throw NullPointerException.
    this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
    this.auth_type = auth_type;
  }

  @Override
  public RequestBuilder newBuilder() {
    RequestBuilder builder = new RequestBuilder();
    builder.sequenceId = sequence_id;
    builder.sdkVersion = sdk_version;
    builder.token = token;
    builder.refer = refer;
    builder.deviceId = device_id;
    builder.inboxType = inbox_type;
    builder.buildNumber = build_number;
    builder.channel = channel;
    builder.devicePlatform = device_platform;
    builder.deviceType = device_type;
    builder.osVersion = os_version;
    builder.versionCode = version_code;
    builder.cmd = cmd;
    builder.body = body;
    // The builder receives this Request's unmodifiable map, so putting into builder.headers
    // directly throws; pass a new map through headers(...), which copies it.
    builder.headers = headers;
    builder.authType = auth_type;
    // Unknown fields are carried over so that a decoded Request re-encodes with the tags it did
    // not recognise.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    // Prints only sequence_id, cmd and body, the last through its own toString; the other thirteen
    // fields, token and headers among them, never appear here.
    return "Request{sequence_id=" + sequence_id + ", cmd=" + cmd + ", body=" + body + "}";
  }

  /**
   * LENGTH_DELIMITED encoding lets a Request be written as a nested field of another message.
   */
  private static final class Adapter2 extends ProtoAdapter<Request> {
    Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, Request.class);
    }

    @Override
    public int encodedSize(Request value) {
      // Each term is key bytes plus value bytes, or zero when the field is null. For example,
      // sequence_id 5 at tag 1 costs key 1<<3=8 (one byte) plus varint 5 (one byte), so 2. cmd 200
      // at tag 13 costs key 104 (one byte) plus varint 200 (two bytes), so 3. auth_type at tag 16
      // needs a two-byte key, because 16<<3=128 is above 127.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.sequence_id)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.sdk_version)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.token)
          + Refer.ADAPTER.encodedSizeWithTag(4, value.refer)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.device_id)
          + ProtoAdapter.INT32.encodedSizeWithTag(6, value.inbox_type)
          + ProtoAdapter.STRING.encodedSizeWithTag(7, value.build_number)
          + ProtoAdapter.STRING.encodedSizeWithTag(8, value.channel)
          + ProtoAdapter.STRING.encodedSizeWithTag(9, value.device_platform)
          + ProtoAdapter.STRING.encodedSizeWithTag(10, value.device_type)
          + ProtoAdapter.STRING.encodedSizeWithTag(11, value.os_version)
          + ProtoAdapter.STRING.encodedSizeWithTag(12, value.version_code)
          + ProtoAdapter.INT32.encodedSizeWithTag(13, value.cmd)
          + RequestBody.ADAPTER.encodedSizeWithTag(14, value.body)
          + HEADERS_ADAPTER.encodedSizeWithTag(15, value.headers)
          + AuthType.ADAPTER.encodedSizeWithTag(16, value.auth_type)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Request value) throws IOException {
      // Fields are written in tag order. decode accepts them in any order, so this order only
      // fixes the byte layout of the output.
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.sequence_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sdk_version);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.token);
      Refer.ADAPTER.encodeWithTag(writer, 4, value.refer);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.device_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.inbox_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.build_number);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.channel);
      ProtoAdapter.STRING.encodeWithTag(writer, 9, value.device_platform);
      ProtoAdapter.STRING.encodeWithTag(writer, 10, value.device_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 11, value.os_version);
      ProtoAdapter.STRING.encodeWithTag(writer, 12, value.version_code);
      ProtoAdapter.INT32.encodeWithTag(writer, 13, value.cmd);
      RequestBody.ADAPTER.encodeWithTag(writer, 14, value.body);
      HEADERS_ADAPTER.encodeWithTag(writer, 15, value.headers);
      AuthType.ADAPTER.encodeWithTag(writer, 16, value.auth_type);
      // Unknown fields kept from an earlier decode are appended last as raw bytes.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Request decode(ProtoReader reader) throws IOException {
      RequestBuilder builder = new RequestBuilder();
      // beginMessage and endMessage must pair around the loop with the same token; nextTag returns
      // -1 once this message's bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        try {
          switch (tag) {
            // A tag seen twice keeps its last value; for body the later RequestBody replaces the
            // earlier one and is not merged with it.
            case 1: builder.sequenceId = ProtoAdapter.INT64.decode(reader); break;
            case 2: builder.sdkVersion = ProtoAdapter.STRING.decode(reader); break;
            case 3: builder.token = ProtoAdapter.STRING.decode(reader); break;
            case 4: builder.refer = Refer.ADAPTER.decode(reader); break;
            case 5: builder.deviceId = ProtoAdapter.STRING.decode(reader); break;
            case 6: builder.inboxType = ProtoAdapter.INT32.decode(reader); break;
            case 7: builder.buildNumber = ProtoAdapter.STRING.decode(reader); break;
            case 8: builder.channel = ProtoAdapter.STRING.decode(reader); break;
            case 9: builder.devicePlatform = ProtoAdapter.STRING.decode(reader); break;
            case 10: builder.deviceType = ProtoAdapter.STRING.decode(reader); break;
            case 11: builder.osVersion = ProtoAdapter.STRING.decode(reader); break;
            case 12: builder.versionCode = ProtoAdapter.STRING.decode(reader); break;
            case 13: builder.cmd = ProtoAdapter.INT32.decode(reader); break;
            case 14: builder.body = RequestBody.ADAPTER.decode(reader); break;
            // Each entry arrives as its own one-entry map and putAll adds it; for a repeated key,
            // the later value wins.
            case 15: builder.headers.putAll(HEADERS_ADAPTER.decode(reader)); break;
            case 16: builder.authType = AuthType.ADAPTER.decode(reader); break;
            // For an unrecognised tag, its encoding is peeked and the raw value is kept among the
            // unknown fields so that encode writes it back.
            default:
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
          // Refer's only constant is ANDROID with number 2, so a refer of 1 ends up here. The raw
          // 1 is stored as an unknown varint under tag 4 and builder.refer is left unchanged, so
          // re-encoding still sends the 1.
          builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
        }
      }
      reader.endMessage(token);
      return builder.build();
    }
  }

  /**
   * The fields are public and camelCase, unlike the message's snake_case fields, and every setter
   * returns this for chaining and does no checks.
   */
  public static final class RequestBuilder extends Message.Builder<Request, RequestBuilder> {
    public Long sequenceId;
    public String sdkVersion;
    public String token;
    public Refer refer;
    public String deviceId;
    public Integer inboxType;
    public String buildNumber;
    public String channel;
    public String devicePlatform;
    public String deviceType;
    public String osVersion;
    public String versionCode;
    public Integer cmd;
    public RequestBody body;
    /**
     * Starts empty, so build() without headers gives an empty map; assigning null to this public
     * field makes the constructor's copy throw.
     */
    public Map<String, String> headers = new LinkedHashMap<>();
    public AuthType authType;

    /**
     * Takes a primitive, so passing a null Long unboxes and throws NullPointerException; to clear
     * the value, assign sequenceId directly. inboxType and cmd work the same way.
     */
    public RequestBuilder sequenceId(long sequenceId) {
      this.sequenceId = sequenceId;
      return this;
    }

    public RequestBuilder sdkVersion(String sdkVersion) {
      this.sdkVersion = sdkVersion;
      return this;
    }

    public RequestBuilder token(String token) {
      this.token = token;
      return this;
    }

    public RequestBuilder refer(Refer refer) {
      this.refer = refer;
      return this;
    }

    public RequestBuilder deviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public RequestBuilder inboxType(int inboxType) {
      this.inboxType = inboxType;
      return this;
    }

    public RequestBuilder buildNumber(String buildNumber) {
      this.buildNumber = buildNumber;
      return this;
    }

    public RequestBuilder channel(String channel) {
      this.channel = channel;
      return this;
    }

    public RequestBuilder devicePlatform(String devicePlatform) {
      this.devicePlatform = devicePlatform;
      return this;
    }

    public RequestBuilder deviceType(String deviceType) {
      this.deviceType = deviceType;
      return this;
    }

    public RequestBuilder osVersion(String osVersion) {
      this.osVersion = osVersion;
      return this;
    }

    public RequestBuilder versionCode(String versionCode) {
      this.versionCode = versionCode;
      return this;
    }

    public RequestBuilder cmd(int cmd) {
      this.cmd = cmd;
      return this;
    }

    public RequestBuilder body(RequestBody body) {
      this.body = body;
      return this;
    }

    public RequestBuilder headers(Map<String, String> headers) {
      // Copies the given map, so the caller's later changes do not reach the builder; a null map
      // throws NullPointerException here.
      this.headers = new LinkedHashMap<>(headers);
      return this;
    }

    public RequestBuilder authType(AuthType authType) {
      this.authType = authType;
      return this;
    }

    @Override
    public Request build() {
      // The constructor copies headers again, so the builder can keep being changed after build()
      // without touching the built Request.
      return new Request(sequenceId, sdkVersion, token, refer, deviceId, inboxType, buildNumber, channel, devicePlatform, deviceType, osVersion, versionCode, cmd, body, headers, authType, buildUnknownFields());
    }
  }
}
