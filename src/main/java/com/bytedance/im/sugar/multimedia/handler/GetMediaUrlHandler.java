/*
 * Builds a GET_MEDIA_URLS request from an attachment's ext map and turns the reply into a
 * GetMediaUrlsResult. requestMediaUrls checks the attachment and its ext, picks a branch by the
 * ext type value (file by default, or image, video or audio), fills that branch's option list and
 * sends the body as extension 2004 through sendWithType. onResponse, the BaseRequest2 override,
 * reads the same extension 2004 back and passes on either a result or the error, then reports a
 * metric tagged with the first request param. Each failed input check reports error -1015 through
 * notifyError and sends nothing, and a type value matching none of the four branches sends nothing
 * and reports no error.
 */
package com.bytedance.im.sugar.multimedia.handler;

import android.text.TextUtils;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.api.BaseRequest2;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.metric.RequestMetric;
import com.bytedance.im.core.model.Attachment;
import com.bytedance.im.core.proto.AudioOption;
import com.bytedance.im.core.proto.FileOption;
import com.bytedance.im.core.proto.GetMediaUrlsRequestBody;
import com.bytedance.im.core.proto.GetMediaUrlsResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ImgOption;
import com.bytedance.im.core.proto.MediaType;
import com.bytedance.im.core.proto.ReadURLFrom;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.VideoOption;
import com.bytedance.im.sugar.multimedia.GetMediaUrlsResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetMediaUrlHandler extends BaseRequest2<GetMediaUrlsResult> {

    static {
        // Runs registerAdapter for both body types once, at class load, so it comes before any
        // request an instance builds, sends or parses.
        GetMediaUrlsRequestBody.registerAdapter();
        GetMediaUrlsResponseBody.registerAdapter();
    }

    /**
     * Both constructors pass the GET_MEDIA_URLS command value to BaseRequest2; this one supplies
     * no callback.
     */
    public GetMediaUrlHandler() {
        super(IMCMD.GET_MEDIA_URLS.getValue());
    }

    public GetMediaUrlHandler(ResultCallback<GetMediaUrlsResult> callback) {
        super(IMCMD.GET_MEDIA_URLS.getValue(), callback);
    }

    @Override
    protected void onResponse(ErrorFactory e, Runnable runnable) {
        // checkResponse runs first, so a null e or a reply without extension 2004 is a failure
        // before isSuccess is ever called.
        boolean success = checkResponse(e) && e.isSuccess();
        // The first param is unboxed to int before the branch, so error replies need it as well;
        // it only tags the metric below.
        int type = (int) e.getParams()[0];
        if (success) {
            // checkResponse has already confirmed that extension 2004 is present, so body is
            // non-null here.
            GetMediaUrlsResponseBody body = (GetMediaUrlsResponseBody) e.getResponse().body.getExtension(2004);
            notifyResult(new GetMediaUrlsResult(body));
        } else {
            notifyError(e);
        }

        // One metric is reported per reply whatever the outcome, carrying the success flag and the
        // type read above.
        RequestMetric.create(e, success)
                .putParam("get_media_url_type", type)
                .report();
    }

    @Override
    protected boolean checkResponse(ErrorFactory e) {
        // Each getter runs only on an object the previous term proved non-null; a missing
        // extension 2004 counts as a bad response.
        return e != null && e.getResponse() != null && e.getResponse().body != null && e.getResponse().body.getExtension(2004) != null;
    }

    /**
     * type goes through sendWithType and returns in the reply params for the metric; from is used
     * only by the image branch, as readUrlFrom.
     */
    public void requestMediaUrls(int type, Attachment attachment, ReadURLFrom from) {
        if (attachment == null) {
            notifyError(ErrorFactory.buildError(-1015));
            Logger2.e("GetMediaUrlHandler get attachment is null");
            return;
        }

        Map<String, String> ext = attachment.getExt();
        // An empty map is rejected the same way as null, since no required key could be present.
        if (ext == null || ext.isEmpty()) {
            notifyError(ErrorFactory.buildError(-1015));
            Logger2.e("GetMediaUrlHandler get ext is null or empty");
            return;
        }

        String uri = ext.get("s:file_ext_key_uri");
        if (TextUtils.isEmpty(uri)) {
            notifyError(ErrorFactory.buildError(-1015));
            Logger2.e("GetMediaUrlHandler get ext uri is null or empty");
            return;
        }

        String encryptUri = ext.get("s:file_ext_key_encrypt_uri");
        // encryptUri is required only when attachment.isEncrypt() is true; the image branch later
        // picks uri or encryptUri by the ext's need_encrypt flag instead.
        if (TextUtils.isEmpty(encryptUri) && attachment.isEncrypt()) {
            notifyError(ErrorFactory.buildError(-1015));
            Logger2.e("GetMediaUrlHandler get ext encryptUri is null or empty");
            return;
        }

        // A missing type falls back to file, so an ext holding only a uri is requested as a plain
        // file.
        String fileType = ext.get("s:file_ext_key_type");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "file_ext_value_type_file";
        }

        // needEncrypt is true only for the value "1"; an absent key or any other value gives
        // false.
        boolean needEncrypt = "1".equalsIgnoreCase(ext.get("s:file_ext_key_need_encrypt"));
        if ("file_ext_value_type_file".equalsIgnoreCase(fileType)) {
            Logger2.d("getFileUploader", "GetMediaUrlHandler get fileType file uri : " + uri);
            List<FileOption> fileOptions = new ArrayList<>();
            // The file branch sends one FileOption with builder defaults and always sends the
            // plain uri, whatever needEncrypt is.
            fileOptions.add(new FileOption.Builder().build());

            GetMediaUrlsRequestBody body = new GetMediaUrlsRequestBody.Builder().authType(ClientManager.getInstance().getOptions().getAuthType()).uri(uri).mediaType(MediaType.FILE.getValue()).needEncrypt(needEncrypt).fileOptions(fileOptions).build();
            // The body goes in under extension 2004, the key that checkResponse and onResponse
            // read back from the reply.
            sendWithType(type, new RequestBody.Builder().putExtension(2004, GetMediaUrlsRequestBody.ADAPTER, body).build(), null, new Object[0]);
        } else if ("file_ext_value_type_image".equalsIgnoreCase(fileType)) {
            Logger2.d("GetMediaUrlHandler get fileType image");
            List<ImgOption> imgOptions = new ArrayList<>();

            // Missing image settings fall back: original template "", thumbnail template
            // "tplv-resize", suffix "image".
            String imgOriginalTpl = ext.get("s:file_ext_key_original_img_tplv");
            imgOriginalTpl = TextUtils.isEmpty(imgOriginalTpl) ? "" : imgOriginalTpl;
            String imgThumbTpl = ext.get("s:file_ext_key_thumb_img_tplv");
            imgThumbTpl = TextUtils.isEmpty(imgThumbTpl) ? "tplv-resize" : imgThumbTpl;
            String imgSuffix = ext.get("s:file_ext_key_img_suffix");
            imgSuffix = TextUtils.isEmpty(imgSuffix) ? "image" : imgSuffix;

            // The original option carries no sizes, only the template and suffix.
            ImgOption originalOption = new ImgOption.Builder().tplv(imgOriginalTpl).suffix(imgSuffix).build();

            List<String> previewSizes = new ArrayList<>();
            String imgPreviewWidth = ext.get("s:file_ext_key_preview_width");
            // Sizes are sent as strings in the order [width, height], with "0" for a missing side;
            // preview_width "320" with no height gives ["320", "0"].
            imgPreviewWidth = TextUtils.isEmpty(imgPreviewWidth) ? "0" : imgPreviewWidth;

            String imgPreviewHeight = ext.get("s:file_ext_key_preview_height");
            imgPreviewHeight = TextUtils.isEmpty(imgPreviewHeight) ? "0" : imgPreviewHeight;
            previewSizes.add(imgPreviewWidth);
            previewSizes.add(imgPreviewHeight);


            // Preview and thumbnail share the thumbnail template and suffix and differ only in
            // their size pairs.
            ImgOption previewSizeOption = new ImgOption.Builder().tplv(imgThumbTpl).sizes(previewSizes).suffix(imgSuffix).build();

            List<String> imgThumbSize = new ArrayList<>();
            String imgThumbWidth = ext.get("s:file_ext_key_thumb_width");
            imgThumbWidth = TextUtils.isEmpty(imgThumbWidth) ? "0" : imgThumbWidth;
            String imgThumbHeight = ext.get("s:file_ext_key_thumb_height");
            imgThumbHeight = TextUtils.isEmpty(imgThumbHeight) ? "0" : imgThumbHeight;

            imgThumbSize.add(imgThumbWidth);
            imgThumbSize.add(imgThumbHeight);
            ImgOption thumbOption = new ImgOption.Builder().tplv(imgThumbTpl).sizes(imgThumbSize).suffix(imgSuffix).build();

            // The list order is fixed: original, then preview, then thumbnail.
            imgOptions.add(originalOption);
            imgOptions.add(previewSizeOption);
            imgOptions.add(thumbOption);
            GetMediaUrlsRequestBody.Builder builder = new GetMediaUrlsRequestBody.Builder().authType(ClientManager.getInstance().getOptions().getAuthType()).mediaType(MediaType.IMG.getValue()).needEncrypt(needEncrypt).readUrlFrom(from).imgOptions(imgOptions);

            // Exactly one of uri or encryptUri is set; the earlier check made encryptUri non-empty
            // only for attachments whose isEncrypt() is true.
            if (!needEncrypt)
                builder.uri(uri);
            else
                builder.encryptUri(encryptUri);
            GetMediaUrlsRequestBody body = builder.build();
            sendWithType(type, new RequestBody.Builder().putExtension(2004, GetMediaUrlsRequestBody.ADAPTER, body).build(), null, new Object[0]);
        } else if ("file_ext_value_type_video".equalsIgnoreCase(fileType)) {
            Logger2.d("GetMediaUrlHandler get fileType video");
            String vid = ext.get("");
            String videoCoverUri = ext.get("s:file_ext_key_video_cover_uri");

            // A video needs both a vid and a cover uri; either one empty ends the call with -1015,
            // logged at debug level.
            if (TextUtils.isEmpty(vid)) {
                notifyError(ErrorFactory.buildError(-1015));
                Logger2.d("GetMediaUrlHandler video vid is null or empty");
                return;
            }

            if (TextUtils.isEmpty(videoCoverUri)) {
                notifyError(ErrorFactory.buildError(-1015));
                Logger2.d("GetMediaUrlHandler video coverUri is null or empty");
                return;
            }

            List<VideoOption> videoOptions = new ArrayList<>();
            videoOptions.add(new VideoOption.Builder().vid(vid).coverUri(videoCoverUri).build());

            // The video body sends the plain uri and one VideoOption, never encryptUri.
            GetMediaUrlsRequestBody body = new GetMediaUrlsRequestBody.Builder().authType(ClientManager.getInstance().getOptions().getAuthType()).uri(uri).mediaType(MediaType.VIDEO.getValue()).needEncrypt(needEncrypt).videoOptions(videoOptions).build();
            sendWithType(type, new RequestBody.Builder().putExtension(2004, GetMediaUrlsRequestBody.ADAPTER, body).build(), null, new Object[0]);
        } else if ("file_ext_value_type_audio".equalsIgnoreCase(fileType)) {
            Logger2.d("GetMediaUrlHandler get fileType audio");
            String audioVid = ext.get("");
            List<AudioOption> audioOptions = new ArrayList<>();
            AudioOption.Builder audioOption = new AudioOption.Builder();
            // The audio vid is optional; when it is empty the AudioOption keeps its builder
            // defaults.
            if (!TextUtils.isEmpty(audioVid)) {
                audioOption.vid(audioVid);
            }
            audioOptions.add(audioOption.build());

            GetMediaUrlsRequestBody body = new GetMediaUrlsRequestBody.Builder().authType(ClientManager.getInstance().getOptions().getAuthType()).uri(uri).mediaType(MediaType.AUDIO.getValue()).needEncrypt(needEncrypt).audioOptions(audioOptions).build();
            sendWithType(type, new RequestBody.Builder().putExtension(2004, GetMediaUrlsRequestBody.ADAPTER, body).build(), null, new Object[0]);
        }
    }
}
