/*
 * Holds one IM response as a Wire protobuf message with eight optional fields numbered 1 to 8:
 * sequence id, command, status code, error text, inbox type, body, log id and server start time.
 * Adapter2 writes them in tag order followed by any unknown bytes. Decoding fills a Builder field
 * by field, so a field missing on the wire stays null. The body goes through ResponseBody.ADAPTER,
 * whose extension registry decides which command bodies come back typed.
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
 * The envelope of one IM response: the request it answers, its status and body.
 */
public final class Response extends Message<Response, Response.Builder> {
  public static final ProtoAdapter<Response> ADAPTER = new Adapter2();

  /**
   * Field 1, an int64; every field is boxed so that null can mean absent.
   */
  public final Long sequence_id;

  public final Integer cmd;

  public final Integer status_code;

  public final String error_desc;

  public final Integer inbox_type;

  public final ResponseBody body;

  public final Long log_id;

  /** When the server started handling the request. */
  public final Long start_time_stamp;

  public Response(Long sequence_id, Integer cmd, Integer status_code, String error_desc, Integer inbox_type, ResponseBody body, Long log_id, Long start_time_stamp, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sequence_id = sequence_id;
    this.cmd = cmd;
    this.status_code = status_code;
    this.error_desc = error_desc;
    this.inbox_type = inbox_type;
    this.body = body;
    this.log_id = log_id;
    this.start_time_stamp = start_time_stamp;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sequenceId = sequence_id;
    builder.cmd = cmd;
    builder.statusCode = status_code;
    builder.errorDesc = error_desc;
    builder.inboxType = inbox_type;
    builder.body = body;
    builder.logId = log_id;
    builder.startTimeStamp = start_time_stamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    // Prints only the sequence id, command and body.
    return "Response{sequence_id=" + sequence_id + ", cmd=" + cmd + ", body=" + body + "}";
  }

  private static final class Adapter2 extends ProtoAdapter<Response> {
    Adapter2() {
      super(FieldEncoding.LENGTH_DELIMITED, Response.class);
    }

    @Override
    public int encodedSize(Response value) {
      // Each null field adds zero. For example, a cmd of 5 at tag 2 costs one key byte (2 << 3 | 0
      // = 16) plus one varint byte, so 2 bytes.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.sequence_id)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.cmd)
          + ProtoAdapter.INT32.encodedSizeWithTag(3, value.status_code)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.error_desc)
          + ProtoAdapter.INT32.encodedSizeWithTag(5, value.inbox_type)
          + ResponseBody.ADAPTER.encodedSizeWithTag(6, value.body)
          + ProtoAdapter.INT64.encodedSizeWithTag(7, value.log_id)
          + ProtoAdapter.INT64.encodedSizeWithTag(8, value.start_time_stamp)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Response value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.sequence_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.cmd);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.status_code);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.error_desc);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.inbox_type);
      ResponseBody.ADAPTER.encodeWithTag(writer, 6, value.body);
      ProtoAdapter.INT64.encodeWithTag(writer, 7, value.log_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 8, value.start_time_stamp);
      // Unknown fields go last, as the raw bytes read earlier, so fields this class does not name
      // survive a decode and re-encode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Response decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1; ) {
        try {
          switch (tag) {
            case 1: builder.sequenceId = ProtoAdapter.INT64.decode(reader); break;
            case 2: builder.cmd = ProtoAdapter.INT32.decode(reader); break;
            case 3: builder.statusCode = ProtoAdapter.INT32.decode(reader); break;
            case 4: builder.errorDesc = ProtoAdapter.STRING.decode(reader); break;
            case 5: builder.inboxType = ProtoAdapter.INT32.decode(reader); break;
            // The nested body is read in full here, including its own extensions.
            case 6: builder.body = ResponseBody.ADAPTER.decode(reader); break;
            case 7: builder.logId = ProtoAdapter.INT64.decode(reader); break;
            case 8: builder.startTimeStamp = ProtoAdapter.INT64.decode(reader); break;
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
  }

  /**
   * Setters exist for six fields; logId and startTimeStamp are set through their public fields.
   */
  public static final class Builder extends Message.Builder<Response, Builder> {
    public Long sequenceId;
    public Integer cmd;
    public Integer statusCode;
    public String errorDesc;
    public Integer inboxType;
    public ResponseBody body;
    public Long logId;
    public Long startTimeStamp;

    /**
     * Takes a primitive, so this setter cannot clear the field; assigning null to the public field
     * does that.
     */
    public Builder sequenceId(long sequenceId) {
      this.sequenceId = sequenceId;
      return this;
    }

    public Builder cmd(int cmd) {
      this.cmd = cmd;
      return this;
    }

    public Builder statusCode(int statusCode) {
      this.statusCode = statusCode;
      return this;
    }

    public Builder errorDesc(String errorDesc) {
      this.errorDesc = errorDesc;
      return this;
    }

    public Builder inboxType(int inboxType) {
      this.inboxType = inboxType;
      return this;
    }

    public Builder body(ResponseBody body) {
      this.body = body;
      return this;
    }

    @Override
    public Response build() {
      // Fields left unset stay null and are not written on encode.
      return new Response(sequenceId, cmd, statusCode, errorDesc, inboxType, body, logId, startTimeStamp, buildUnknownFields());
    }
  }
}
