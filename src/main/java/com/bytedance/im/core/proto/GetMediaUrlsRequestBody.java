/*
 * Carries a request for media URLs as an immutable Wire protobuf message: a source app id, a URI,
 * a media type, an encryption flag, four repeated option lists, an encrypted URI and a ReadURLFrom
 * value. Loading the class registers RequestAdapter under key 2004 in
 * RequestBody.ExtensionRegistry, so a containing request can find the codec for this body.
 * Decoding reads tagged fields into a Builder and ends in buildBody; encoding writes tags 1 to 10
 * in order and then appends any preserved unknown bytes. To change a decoded or built message,
 * call newBuilder, edit the copy and build a new instance.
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

public final class GetMediaUrlsRequestBody extends Message<GetMediaUrlsRequestBody, GetMediaUrlsRequestBody.Builder> implements BodyInterface {
    /**
     * Same number as the registry key passed to put in the static block and in registerAdapter,
     * which use the literal 2004 rather than this constant.
     */
    public static final int RequestBody_EXTENSION_TAG = 2004;
    /**
     * Declared above the static block on purpose: static initializers run in source order, so
     * moving the block above this line would register null. The constructors hand this shared
     * instance to Message, which routes encoding, sizing and redaction through RequestAdapter.
     */
    public static final ProtoAdapter<GetMediaUrlsRequestBody> ADAPTER = new RequestAdapter();
    /**
     * Proto defaults for absent fields; nothing in this class substitutes them, so a field that
     * was never set or decoded stays null here.
     */
    public static final Integer DEFAULT_SOURCE_APPID = 0;
    public static final Integer DEFAULT_MEDIA_TYPE = 0;
    public static final String DEFAULT_URI = "";
    public static final Boolean DEFAULT_ENCRYPTED = false;
    public static final String DEFAULT_ENCRYPTED_URI = "";
    public static final ReadURLFrom DEFAULT_READ_URL_FROM = ReadURLFrom.URL_VSDK;
    private static final long serialVersionUID = 0L;
    @SerializedName("source_appid")
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer source_appid;
    @SerializedName("uri")
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String uri;
    @SerializedName("media_type")
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer media_type;
    @SerializedName("encrypted")
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean encrypted;
    /**
     * Repeated fields are never null after construction but may be empty; each element travels as
     * its own tag-5 record.
     */
    @SerializedName("img_options")
    @WireField(tag = 5, adapter = "com.bytedance.im.core.proto.ImgOption#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ImgOption> img_options;
    @SerializedName("video_options")
    @WireField(tag = 6, adapter = "com.bytedance.im.core.proto.VideoOption#ADAPTER", label = WireField.Label.REPEATED)
    public final List<VideoOption> video_options;
    @SerializedName("audio_options")
    @WireField(tag = 7, adapter = "com.bytedance.im.core.proto.AudioOption#ADAPTER", label = WireField.Label.REPEATED)
    public final List<AudioOption> audio_options;
    @SerializedName("file_options")
    @WireField(tag = 8, adapter = "com.bytedance.im.core.proto.FileOption#ADAPTER", label = WireField.Label.REPEATED)
    public final List<FileOption> file_options;
    @SerializedName("encrypted_uri")
    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String encrypted_uri;
    /**
     * A number with no ReadURLFrom constant is not stored here: decodeBody moves it into the
     * unknown fields, and this field stays null.
     */
    @SerializedName("read_url_from")
    @WireField(tag = 10, adapter = "com.bytedance.im.core.proto.ReadURLFrom#ADAPTER")
    public final ReadURLFrom read_url_from;

    static {
        // Runs once, when the class is first initialized, so any code that touches this class has
        // the adapter registered before it decodes.
        RequestBody.ExtensionRegistry.adapter.put(2004, ADAPTER);
    }

    /**
     * Calling this first triggers class initialization, which already runs the static block, and
     * then puts the same key and adapter again, so repeated calls leave the registry unchanged.
     */
    public static void registerAdapter() {
        RequestBody.ExtensionRegistry.adapter.put(2004, ADAPTER);
    }

    /**
     * Convenience form for building in code: it passes ByteString.EMPTY, so no unknown fields are
     * carried.
     */
    public GetMediaUrlsRequestBody(Integer sourceAppId, String uri, Integer mediaType, Boolean encrypted,
                                   List<ImgOption> imgOptionList, List<VideoOption> videoOptionList,
                                   List<AudioOption> audioOptionList, List<FileOption> fileOptionList,
                                   String encryptedUri, ReadURLFrom readUrlFrom) {
        this(sourceAppId, uri, mediaType, encrypted, imgOptionList, videoOptionList, audioOptionList, fileOptionList,
                encryptedUri, readUrlFrom, ByteString.EMPTY);
    }

    /**
     * Wire's immutableCopyOf rejects a null list or a null element and uses the name string in its
     * exception message, so callers pass empty lists rather than null. Scalar fields may be null.
     */
    public GetMediaUrlsRequestBody(Integer source_appid, String uri, Integer media_type, Boolean encrypted,
                                   List<ImgOption> img_options, List<VideoOption> video_options,
                                   List<AudioOption> audio_options, List<FileOption> file_options,
                                   String encrypted_uri, ReadURLFrom read_url_from, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.source_appid = source_appid;
        this.uri = uri;
        this.media_type = media_type;
        this.encrypted = encrypted;
        this.img_options = Internal.immutableCopyOf("img_options", img_options);
        this.video_options = Internal.immutableCopyOf("video_options", video_options);
        this.audio_options = Internal.immutableCopyOf("audio_options", audio_options);
        this.file_options = Internal.immutableCopyOf("file_options", file_options);
        this.encrypted_uri = encrypted_uri;
        this.read_url_from = read_url_from;
    }

    /**
     * The Builder gets mutable copies of the lists, so editing it never changes this message;
     * unknown fields are copied too, so a rebuilt message re-encodes them.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.sourceAppid = source_appid;
        builder.uri = uri;
        builder.mediaType = media_type;
        builder.encrypted = encrypted;
        builder.imgOptions = Internal.copyOf("img_options", img_options);
        builder.videoOptions = Internal.copyOf("video_options", video_options);
        builder.audioOptions = Internal.copyOf("audio_options", audio_options);
        builder.fileOptions = Internal.copyOf("file_options", file_options);
        builder.encryptedUri = encrypted_uri;
        builder.readUrlFrom = read_url_from;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // The class name followed by the JSON that GsonUtils.adapter produces for this object, for
        // example GetMediaUrlsRequestBody{"uri":"a"} when only uri is set, if that adapter omits
        // nulls.
        return "GetMediaUrlsRequestBody" + GsonUtils.adapter.toJson(this).toString();
    }

    /**
     * Mutable staging area. The fields are public so decodeBody can append straight to the lists,
     * and no field is checked until buildBody copies them.
     */
    public static final class Builder extends Message.Builder<GetMediaUrlsRequestBody, Builder> {

        public Integer sourceAppid;

        public String uri;

        public Integer mediaType;

        public Boolean encrypted;

        public List<ImgOption> imgOptions;

        public List<VideoOption> videoOptions;

        public List<AudioOption> audioOptions;

        public List<FileOption> fileOptions;

        public String encryptedUri;

        public ReadURLFrom readUrlFrom;

        /**
         * The lists start empty instead of null, because decodeBody calls add on them and the
         * message constructor rejects null lists.
         */
        public Builder() {
            imgOptions = Internal.newMutableList();
            videoOptions = Internal.newMutableList();
            audioOptions = Internal.newMutableList();
            fileOptions = Internal.newMutableList();
        }

        public Builder setSourceAppid(Integer source_appid) {
            this.sourceAppid = source_appid;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMediaType(Integer media_type) {
            this.mediaType = media_type;
            return this;
        }

        public Builder setEncrypted(Boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        /**
         * Each element is checked for null, but the list is kept by reference, so later changes to
         * the caller's list still show up in the next build. This applies to all four list
         * setters.
         */
        public Builder setImgOptions(List<ImgOption> img_options) {
            Internal.checkElementsNotNull(img_options);
            this.imgOptions = img_options;
            return this;
        }

        public Builder setVideoOptions(List<VideoOption> video_options) {
            Internal.checkElementsNotNull(video_options);
            this.videoOptions = video_options;
            return this;
        }

        public Builder setAudioOptions(List<AudioOption> audio_options) {
            Internal.checkElementsNotNull(audio_options);
            this.audioOptions = audio_options;
            return this;
        }

        public Builder setFileOptions(List<FileOption> file_options) {
            Internal.checkElementsNotNull(file_options);
            this.fileOptions = file_options;
            return this;
        }

        public Builder setEncryptedUri(String encrypted_uri) {
            this.encryptedUri = encrypted_uri;
            return this;
        }

        public Builder setReadUrlFrom(ReadURLFrom read_url_from) {
            this.readUrlFrom = read_url_from;
            return this;
        }

        /**
         * Delegates so that build and the adapter's decode share one construction path.
         */
        @Override
        public GetMediaUrlsRequestBody build() {
            return buildBody();
        }

        public GetMediaUrlsRequestBody buildBody() {
            // buildUnknownFields collects everything added through addUnknownField or
            // addUnknownFields into one ByteString, which encode later writes back verbatim.
            return new GetMediaUrlsRequestBody(sourceAppid, uri, mediaType, encrypted, imgOptions, videoOptions,
                    audioOptions, fileOptions, encryptedUri, readUrlFrom, super.buildUnknownFields());
        }
    }

    /**
     * Codec for this message, as a raw ProtoAdapter; each Object override casts its argument and
     * forwards to a typed method, so passing any other type throws ClassCastException.
     */
    private static final class RequestAdapter extends ProtoAdapter {

        public RequestAdapter() {
            // LENGTH_DELIMITED tells an enclosing message to write this body as a length prefix
            // followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, GetMediaUrlsRequestBody.class);
        }

        @Override
        public int encodedSize(Object o) {
            return sizeOf((GetMediaUrlsRequestBody) o);
        }

        /**
         * Sums the tagged size of each field; Wire counts a null scalar or an empty list as 0
         * bytes. Example: source_appid 5 gives a 1-byte tag plus a 1-byte varint, 2 bytes; uri
         * "ab" gives tag, length and 2 bytes, 4 bytes; the total is 6 plus the unknown-field
         * bytes. A negative int32 takes 10 bytes as a varint.
         */
        public int sizeOf(GetMediaUrlsRequestBody value) {
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.source_appid) +
                    ProtoAdapter.STRING.encodedSizeWithTag(2, value.uri) +
                    ProtoAdapter.INT32.encodedSizeWithTag(3, value.media_type) +
                    ProtoAdapter.BOOL.encodedSizeWithTag(4, value.encrypted) +
                    ImgOption.ADAPTER.asRepeated().encodedSizeWithTag(5, value.img_options) +
                    VideoOption.ADAPTER.asRepeated().encodedSizeWithTag(6, value.video_options) +
                    AudioOption.ADAPTER.asRepeated().encodedSizeWithTag(7, value.audio_options) +
                    FileOption.ADAPTER.asRepeated().encodedSizeWithTag(8, value.file_options) +
                    ProtoAdapter.STRING.encodedSizeWithTag(9, value.encrypted_uri) +
                    ReadURLFrom.ADAPTER.encodedSizeWithTag(10, value.read_url_from) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter protoWriter, Object o) throws IOException {
            encode(protoWriter, (GetMediaUrlsRequestBody) o);
        }

        /**
         * Must write exactly the bytes that sizeOf counts, or length prefixes in an enclosing
         * message go wrong. Null fields are skipped, and each list element is written under its
         * own tag.
         */
        public void encode(ProtoWriter protoWriter, GetMediaUrlsRequestBody value) throws IOException {
            ProtoAdapter.INT32.encodeWithTag(protoWriter, 1, value.source_appid);
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 2, value.uri);
            ProtoAdapter.INT32.encodeWithTag(protoWriter, 3, value.media_type);
            ProtoAdapter.BOOL.encodeWithTag(protoWriter, 4, value.encrypted);
            ImgOption.ADAPTER.asRepeated().encodeWithTag(protoWriter, 5, value.img_options);
            VideoOption.ADAPTER.asRepeated().encodeWithTag(protoWriter, 6, value.video_options);
            AudioOption.ADAPTER.asRepeated().encodeWithTag(protoWriter, 7, value.audio_options);
            FileOption.ADAPTER.asRepeated().encodeWithTag(protoWriter, 8, value.file_options);
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 9, value.encrypted_uri);
            ReadURLFrom.ADAPTER.encodeWithTag(protoWriter, 10, value.read_url_from);
            // Unknown fields already hold their tags and encodings, so they are copied raw after
            // the known fields.
            protoWriter.writeBytes(value.unknownFields());
        }

        @Override
        public Object decode(ProtoReader protoReader) throws IOException {
            return decodeBody(protoReader);
        }

        public GetMediaUrlsRequestBody decodeBody(ProtoReader protoReader) throws IOException {
            // A fresh Builder per call, so nothing carries over between decodes.
            Builder builder = new Builder();
            // beginMessage and endMessage must pair with the same token; nextTag returns -1 once
            // this message's bytes end.
            long token = protoReader.beginMessage();
            int tag;
            while ((tag = protoReader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // Scalar setters overwrite, so if a tag appears twice the last value wins.
                        builder.setSourceAppid(ProtoAdapter.INT32.decode(protoReader));
                        break;
                    case 2:
                        builder.setUri(ProtoAdapter.STRING.decode(protoReader));
                        break;
                    case 3:
                        builder.setMediaType(ProtoAdapter.INT32.decode(protoReader));
                        break;
                    case 4:
                        builder.setEncrypted(ProtoAdapter.BOOL.decode(protoReader));
                        break;
                    case 5:
                        // Repeated fields append one element per occurrence, keeping the order of
                        // the input.
                        builder.imgOptions.add(ImgOption.ADAPTER.decode(protoReader));
                        break;
                    case 6:
                        builder.videoOptions.add(VideoOption.ADAPTER.decode(protoReader));
                        break;
                    case 7:
                        builder.audioOptions.add(AudioOption.ADAPTER.decode(protoReader));
                        break;
                    case 8:
                        builder.fileOptions.add(FileOption.ADAPTER.decode(protoReader));
                        break;
                    case 9:
                        builder.setEncryptedUri(ProtoAdapter.STRING.decode(protoReader));
                        break;
                    case 10:
                        // An enum number that ReadURLFrom does not know throws
                        // EnumConstantNotFoundException. Its raw number is saved as a varint
                        // unknown field under tag 10, so re-encoding writes it back: an input
                        // value of 7 with no constant would come out again as tag 10, value 7.
                        try {
                            builder.setReadUrlFrom(ReadURLFrom.ADAPTER.decode(protoReader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    default:
                        // Tags from newer schemas are read using the wire type found in the stream
                        // and kept, so they are neither lost nor mistaken for known fields.
                        FieldEncoding fieldEncoding = protoReader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(protoReader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                }
            }
            protoReader.endMessage(token);
            return builder.buildBody();
        }

        @Override
        public Object redact(Object o) {
            return redactBody((GetMediaUrlsRequestBody) o);
        }

        /**
         * Works on a newBuilder copy, so the original is untouched. Only the nested option
         * messages are redacted, each by its own adapter; scalar fields pass through unchanged and
         * unknown fields are dropped.
         */
        public GetMediaUrlsRequestBody redactBody(GetMediaUrlsRequestBody value) {
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.imgOptions, ImgOption.ADAPTER);
            Internal.redactElements(builder.videoOptions, VideoOption.ADAPTER);
            Internal.redactElements(builder.audioOptions, AudioOption.ADAPTER);
            Internal.redactElements(builder.fileOptions, FileOption.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildBody();
        }
    }
}
