/*
 * Carries the reply to a media-URL request as an immutable Wire protobuf message: a URI, a media
 * type, four repeated option lists and a repeated list of encrypted URL strings. Loading the class
 * registers ResponseAdapter under key 2004 in ResponseBody.ExtensionRegistry, a different registry
 * from the request's, so both bodies can share the number. ResponseAdapter reads tags 1 to 7 into
 * a Builder and finishes with buildBody, and writes them back in tag order followed by any
 * preserved unknown bytes. The Builder is also how a message is edited: newBuilder copies the
 * fields, and build returns a new instance.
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

public final class GetMediaUrlsResponseBody extends Message<GetMediaUrlsResponseBody,
        GetMediaUrlsResponseBody.Builder> implements BodyInterface {
    /**
     * Same number as the registry key in the static block and registerAdapter, which use the
     * literal 2004 instead of this constant.
     */
    public static final int ResponseBody_EXTENSION_TAG = 2004;
    /**
     * Must stay above the static block, because static initializers run in source order and the
     * block reads this field.
     */
    public static final ProtoAdapter<GetMediaUrlsResponseBody> ADAPTER = new ResponseAdapter();
    /**
     * Proto defaults; nothing here substitutes them, so an absent uri or media_type stays null.
     */
    public static final Integer DEFAULT_MEDIA_TYPE = 0;
    public static final String DEFAULT_URI = "";
    private static final long serialVersionUID = 0L;

    static {
        // Runs at first class initialization, so touching this class is enough to make the
        // response codec available under 2004.
        ResponseBody.ExtensionRegistry.adapter.put(2004, ADAPTER);
    }

    /**
     * Calling this initializes the class, which already runs the static block, and then repeats
     * the same put, so extra calls leave the registry unchanged.
     */
    public static void registerAdapter() {
        ResponseBody.ExtensionRegistry.adapter.put(2004, ADAPTER);
    }

    /**
     * Tags here differ from the request body: uri is 1 and media_type is 2. Each must match the
     * case labels in decodeBody and the tags in sizeOf and encode.
     */
    @SerializedName("uri")
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String uri;
    @SerializedName("media_type")
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer media_type;
    @SerializedName("img_options")
    @WireField(tag = 3, adapter = "com.bytedance.im.core.proto.ImgOption#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ImgOption> img_options;
    @SerializedName("video_options")
    @WireField(tag = 4, adapter = "com.bytedance.im.core.proto.VideoOption#ADAPTER", label = WireField.Label.REPEATED)
    public final List<VideoOption> video_options;
    @SerializedName("audio_options")
    @WireField(tag = 5, adapter = "com.bytedance.im.core.proto.AudioOption#ADAPTER", label = WireField.Label.REPEATED)
    public final List<AudioOption> audio_options;
    @SerializedName("file_options")
    @WireField(tag = 6, adapter = "com.bytedance.im.core.proto.FileOption#ADAPTER", label = WireField.Label.REPEATED)
    public final List<FileOption> file_options;
    /**
     * A repeated string, not a message: each URL is one tag-7 length-delimited record, and the
     * list may be empty but never null once built.
     */
    @SerializedName("encrypted_urls")
    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED)
    public final List<String> encrypted_urls;

    /**
     * Code-side constructor; it carries no unknown fields.
     */
    public GetMediaUrlsResponseBody(String uri, Integer mediaType, List<ImgOption> imgOptions,
                                    List<VideoOption> videoOptions, List<AudioOption> audioOptions,
                                    List<FileOption> fileOptions, List<String> encryptedUrls) {
        this(uri, mediaType, imgOptions, videoOptions, audioOptions, fileOptions, encryptedUrls, ByteString.EMPTY);
    }

    /**
     * All five lists go through immutableCopyOf, which rejects a null list or a null element, so
     * pass empty lists for absent data.
     */
    public GetMediaUrlsResponseBody(String uri, Integer media_type, List<ImgOption> img_options,
                                    List<VideoOption> video_options, List<AudioOption> audio_options,
                                    List<FileOption> file_options, List<String> encrypted_urls, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.uri = uri;
        this.media_type = media_type;
        this.img_options = Internal.immutableCopyOf("img_options", img_options);
        this.video_options = Internal.immutableCopyOf("video_options", video_options);
        this.audio_options = Internal.immutableCopyOf("audio_options", audio_options);
        this.file_options = Internal.immutableCopyOf("file_options", file_options);
        this.encrypted_urls = Internal.immutableCopyOf("encrypted_urls", encrypted_urls);
    }

    /**
     * The lists are copied into mutable ones, so edits on the Builder leave this message intact;
     * unknown fields ride along for re-encoding.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uri = uri;
        builder.mediaType = media_type;
        builder.imgOptions = Internal.copyOf("img_options", img_options);
        builder.videoOptions = Internal.copyOf("video_options", video_options);
        builder.audioOptions = Internal.copyOf("audio_options", audio_options);
        builder.fileOptions = Internal.copyOf("file_options", file_options);
        builder.encryptedUrls = Internal.copyOf("encrypted_urls", encrypted_urls);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Class name followed by the JSON that GsonUtils.adapter writes for this message.
        return "GetMediaUrlsResponseBody" + GsonUtils.adapter.toJson(this).toString();
    }

    public static final class Builder extends Message.Builder<GetMediaUrlsResponseBody, Builder> {

        public String uri;

        public Integer mediaType;

        public List<ImgOption> imgOptions;

        public List<VideoOption> videoOptions;

        public List<AudioOption> audioOptions;

        public List<FileOption> fileOptions;

        public List<String> encryptedUrls;

        /**
         * Starts every list empty, because decodeBody appends to them directly and the constructor
         * refuses null.
         */
        public Builder() {
            imgOptions = Internal.newMutableList();
            videoOptions = Internal.newMutableList();
            audioOptions = Internal.newMutableList();
            fileOptions = Internal.newMutableList();
            encryptedUrls = Internal.newMutableList();
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMediaType(Integer media_type) {
            this.mediaType = media_type;
            return this;
        }

        /**
         * Each element is checked for null, but the list is stored by reference and only copied at
         * build time; the same holds for every list setter below.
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

        /**
         * A null entry in encrypted_urls fails here rather than later, during encoding.
         */
        public Builder setEncryptedUrls(List<String> encrypted_urls) {
            Internal.checkElementsNotNull(encrypted_urls);
            this.encryptedUrls = encrypted_urls;
            return this;
        }

        @Override
        public GetMediaUrlsResponseBody build() {
            return buildBody();
        }

        /**
         * Shared by build and decodeBody; buildUnknownFields packs the fields added during
         * decoding into the ByteString that encode replays.
         */
        public GetMediaUrlsResponseBody buildBody() {
            return new GetMediaUrlsResponseBody(uri, mediaType, imgOptions, videoOptions,
                    audioOptions, fileOptions, encryptedUrls, super.buildUnknownFields());
        }
    }

    /**
     * Raw-typed codec; each Object method casts and forwards to a typed one, so a value of the
     * wrong type throws ClassCastException.
     */
    private static final class ResponseAdapter extends ProtoAdapter {

        public ResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, GetMediaUrlsResponseBody.class);
        }

        @Override
        public int encodedSize(Object o) {
            return sizeOf((GetMediaUrlsResponseBody) o);
        }

        /**
         * Null scalars and empty lists add nothing. Example: media_type 3 plus two encrypted URLs
         * "x" and "yz" give 2 bytes, then 3 bytes (tag, length, 1) and 4 bytes (tag, length, 2), 9
         * bytes in all, before unknown fields.
         */
        public int sizeOf(GetMediaUrlsResponseBody value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.uri) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.media_type) +
                    ImgOption.ADAPTER.asRepeated().encodedSizeWithTag(3, value.img_options) +
                    VideoOption.ADAPTER.asRepeated().encodedSizeWithTag(4, value.video_options) +
                    AudioOption.ADAPTER.asRepeated().encodedSizeWithTag(5, value.audio_options) +
                    FileOption.ADAPTER.asRepeated().encodedSizeWithTag(6, value.file_options) +
                    ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(7, value.encrypted_urls) +
                    value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter protoWriter, Object o) throws IOException {
            encode(protoWriter, (GetMediaUrlsResponseBody) o);
        }

        /**
         * Must match sizeOf byte for byte, because an enclosing message writes that size as this
         * body's length prefix.
         */
        public void encode(ProtoWriter protoWriter, GetMediaUrlsResponseBody value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, value.uri);
            ProtoAdapter.INT32.encodeWithTag(protoWriter, 2, value.media_type);
            ImgOption.ADAPTER.asRepeated().encodeWithTag(protoWriter, 3, value.img_options);
            VideoOption.ADAPTER.asRepeated().encodeWithTag(protoWriter, 4, value.video_options);
            AudioOption.ADAPTER.asRepeated().encodeWithTag(protoWriter, 5, value.audio_options);
            FileOption.ADAPTER.asRepeated().encodeWithTag(protoWriter, 6, value.file_options);
            // Each string gets its own tag, not one packed block, which is what the per-element
            // add in decodeBody expects.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(protoWriter, 7, value.encrypted_urls);
            // Unknown fields are already tagged bytes, so they are appended as they stand.
            protoWriter.writeBytes(value.unknownFields());
        }

        @Override
        public Object decode(ProtoReader protoReader) throws IOException {
            return decodeBody(protoReader);
        }

        public GetMediaUrlsResponseBody decodeBody(ProtoReader protoReader) throws IOException {
            Builder builder = new Builder();
            // The token ties endMessage to this message's bounds; nextTag returns -1 when they are
            // reached.
            long token = protoReader.beginMessage();
            int tag;
            while ((tag = protoReader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // Scalars overwrite, so a repeated uri or media_type tag keeps only its
                        // last value.
                        builder.setUri(ProtoAdapter.STRING.decode(protoReader));
                        break;
                    case 2:
                        builder.setMediaType(ProtoAdapter.INT32.decode(protoReader));
                        break;
                    case 3:
                        builder.imgOptions.add(ImgOption.ADAPTER.decode(protoReader));
                        break;
                    case 4:
                        builder.videoOptions.add(VideoOption.ADAPTER.decode(protoReader));
                        break;
                    case 5:
                        builder.audioOptions.add(AudioOption.ADAPTER.decode(protoReader));
                        break;
                    case 6:
                        builder.fileOptions.add(FileOption.ADAPTER.decode(protoReader));
                        break;
                    case 7:
                        // One string per occurrence, appended in input order.
                        builder.encryptedUrls.add(ProtoAdapter.STRING.decode(protoReader));
                        break;
                    default:
                        // Any other tag is read with the wire type found in the stream and kept as
                        // an unknown field, so a re-encoded message keeps it.
                        FieldEncoding fieldEncoding = protoReader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(protoReader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            protoReader.endMessage(token);
            return builder.buildBody();
        }

        @Override
        public Object redact(Object o) {
            return redactBody((GetMediaUrlsResponseBody) o);
        }

        /**
         * Redacts only the nested option messages through their own adapters; uri, media_type and
         * encrypted_urls are copied unchanged, and unknown fields are dropped from the copy.
         */
        public GetMediaUrlsResponseBody redactBody(GetMediaUrlsResponseBody value) {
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
