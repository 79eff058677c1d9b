/*
 * Base class for sharing through the WeChat SDK. Subclasses fix the scene and the platform id, and
 * this class turns a share param into a SendMessageToWX request. share checks installation,
 * reports success, stores the callback and then dispatches on the param type. Webpage and video
 * shares first compress a thumbnail on an IO thread, and image shares first resolve a local path
 * there; each then sends on the main thread. Text is sent at once. handleIntent must be given the
 * SDK's response intent so the stored callback receives the final success, cancel or error.
 * release detaches the API created in the constructor.
 */
package com.garnomex.commonbiz.share.platforms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.garnomex.commonbiz.share.R;
import com.garnomex.commonbiz.share.base.ShareAction;
import com.garnomex.commonbiz.share.base.ShareCallback;
import com.garnomex.commonbiz.share.base.ShareError;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImageOnlyParam;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.param.VideoShareParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.util.ShareFileUriProvider;
import com.garnomex.commonbiz.share.util.ShareImageUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 微信分享基类
 */
public abstract class WeChatSharePlatform implements ShareAction {
    // 微信接口图片大小有限制，目前使用200 * 200即可，并且大小不能超过256K
    private static final int THUMB_SIZE = 200;
    /**
     * Byte cap passed to compressImage together with THUMB_SIZE: 256 * 1024 = 262144 bytes.
     */
    private static final int THUMB_MAX_BYTES = 256 * 1024;
    /**
     * Length caps that truncate applies to the message title and description.
     */
    private static final int TITLE_MAX_LENGTH = 512;
    private static final int DESCRIPTION_MAX_LENGTH = 1024;

    /**
     * API object from ShareApiFactory for the WECHAT platform, built on the application context.
     * It serves install checks, sending, response handling and detach.
     */
    private IWXAPI wxApi;
    /**
     * Callback from the most recent share call. handleIntent reports to it, so a newer share
     * redirects responses that arrive for earlier requests.
     */
    private ShareCallback callback;
    /**
     * Kept so sendImage can build a ShareFileUriProvider.
     */
    private Context context;

    public WeChatSharePlatform(Context context) {
        this.context = context;
        wxApi = (IWXAPI) ShareApiFactory.getInstance().createApi(context.getApplicationContext(), SharePlatforms.WECHAT);
    }

    /**
     * SDK scene constant placed in every request, such as the timeline scene for moments.
     */
    protected abstract int getScene();

    /**
     * Platform id put into every ShareResult this class reports.
     */
    protected abstract SharePlatforms.Plat getPlat();

    @Override
    public void share(Activity activity, IShareParam shareParam, ShareCallback callback) {
        // When the app is missing, the error carries a localized string, and no request is built
        // or stored.
        if (!isInstalled(activity)) {
            String errorMessage = activity.getString(R.string.share_platform_not_installed);
            if (callback != null) {
                callback.onError(new ShareError(errorMessage));
            }
            return;
        }
        // Success is reported before any request is sent. handleIntent may follow it later with
        // another success, a cancel or an error.
        if (callback != null) {
            callback.onSuccess(new ShareResult(getPlat()));
        }
        this.callback = callback;
        // The video branch does not return, so the type checks below still run after it.
        if (shareParam instanceof VideoShareParam) {
            shareVideo(activity, (VideoShareParam) shareParam, callback);
        }
        // Only the first matching type in this chain is used. Any other param type sends nothing,
        // even though success was already reported.
        if (shareParam instanceof ShareTextWithImageParam) {
            shareWebpage(activity, (ShareTextWithImageParam) shareParam, callback);
        } else if (shareParam instanceof ShareImageOnlyParam) {
            shareImage(activity, (ShareImageOnlyParam) shareParam, callback);
        } else if (shareParam instanceof ShareTextParam) {
            ShareTextParam textParam = (ShareTextParam) shareParam;
            sendText(activity, textParam.getTitle(), textParam.getContent(), textParam.getLink(), callback);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The SDK parses the intent and calls onResp with the outcome. Incoming requests (onReq)
        // are ignored.
        wxApi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                // ERR_OK maps to success and a user cancel maps to onCancel. Every other code
                // passes errCode and errStr into a ShareError.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        if (callback != null) {
                            callback.onSuccess(new ShareResult(getPlat()));
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (callback != null) {
                            callback.onCancel();
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onError(new ShareError(baseResp.errCode, baseResp.errStr));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public boolean isInstalled(Context context) {
        // Ignores the context argument and relies on the SDK's own check.
        return wxApi.isWXAppInstalled();
    }

    @Override
    public void release() {
        // Pairs with the API creation in the constructor.
        wxApi.detach();
    }

    /**
     * 异步生成视频的封面，然后再发起分享
     */
    @SuppressLint("CheckResult")
    private void shareVideo(final Activity activity, final VideoShareParam videoParam, final ShareCallback callback) {
        // 使用异步方式生成bitmap，生成完成后再去调用分享
        Observable.create((final ObservableEmitter<byte[]> emitter) -> encodeVideoThumb(activity, videoParam, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (byte[] thumbBytes) -> sendVideoWithThumb(activity, videoParam, callback, thumbBytes),
                        (Throwable throwable) -> notifyVideoThumbError(callback, throwable)
                );
    }

    /**
     * Runs on the IO thread. It resolves the cover image source to a local path, then compresses
     * that image to THUMB_SIZE and THUMB_MAX_BYTES. Any exception thrown here goes to
     * notifyVideoThumbError instead. Only one onNext is emitted, and the stream never completes.
     */
    private static void encodeVideoThumb(Activity activity, VideoShareParam videoParam, final ObservableEmitter<byte[]> emitter) throws Exception {
        emitter.onNext(ShareImageUtil.compressImage(ShareImageUtil.resolveImageSource(activity, videoParam.getSharableImage()), THUMB_SIZE, THUMB_MAX_BYTES));
    }

    /**
     * Runs on the main thread with the compressed bytes and builds the video request.
     */
    private void sendVideoWithThumb(Activity activity, VideoShareParam videoParam, ShareCallback callback, byte[] thumbBytes) throws Exception {
        // 获取到缩略图后，开始向微信分享
        sendVideo(activity, videoParam.getTitle(), videoParam.getContent(), videoParam.getLink(), thumbBytes, callback);
    }

    /**
     * A thumbnail failure is reported as ShareError.imageError, after the earlier success report.
     */
    private static void notifyVideoThumbError(ShareCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onError(ShareError.imageError(throwable));
        }
    }

    /**
     * 异步生成封面，然后再发起分享。注意图片尺寸不能超过限制
     */
    @SuppressLint("CheckResult")
    private void shareWebpage(final Activity activity, final ShareTextWithImageParam webpageParam, final ShareCallback callback) {
        // 使用异步方式生成bitmap，生成完成后再去调用分享
        Observable.create((final ObservableEmitter<byte[]> emitter) -> encodeWebpageThumb(activity, webpageParam, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (byte[] thumbBytes) -> sendWebpageWithThumb(activity, webpageParam, callback, thumbBytes),
                        (Throwable throwable) -> notifyWebpageThumbError(callback, throwable)
                );
    }

    /**
     * Same pipeline as for video: the param's image is resolved and compressed to the thumbnail
     * limits on the IO thread.
     */
    private static void encodeWebpageThumb(Activity activity, ShareTextWithImageParam webpageParam, final ObservableEmitter<byte[]> emitter) throws Exception {
        emitter.onNext(ShareImageUtil.compressImage(ShareImageUtil.resolveImageSource(activity, webpageParam.getImage()), THUMB_SIZE, THUMB_MAX_BYTES));
    }

    /**
     * Runs on the main thread with the compressed bytes and builds the webpage request.
     */
    private void sendWebpageWithThumb(Activity activity, ShareTextWithImageParam webpageParam, ShareCallback callback, byte[] thumbBytes) throws Exception {
        // 获取到缩略图后，开始向微信分享
        sendWebpage(activity, webpageParam.getTitle(), webpageParam.getContent(), webpageParam.getLink(), thumbBytes, callback);
    }

    /**
     * Resolve or compress failures for the webpage thumbnail become an image error on the
     * callback.
     */
    private static void notifyWebpageThumbError(ShareCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onError(ShareError.imageError(throwable));
        }
    }

    /**
     * 异步生成图片，然后根据本地图片路径分享
     */
    @SuppressLint("CheckResult")
    private void shareImage(final Activity activity, ShareImageOnlyParam imageParam, final ShareCallback callback) {
        // The image-only path sends no thumbnail. The resolved local path string is passed on as
        // is, and a failure to resolve goes to notifyImageError.
        Observable.create((ObservableEmitter<String> emitter) -> encodeImage(activity, imageParam, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (String imagePath) -> onImagePathReady(activity, callback, imagePath),
                        (Throwable throwable) -> notifyImageError(callback, throwable)
                );
    }

    /**
     * Uses the same resolve step as the thumbnail paths, but its path result is sent without
     * compression.
     */
    private static void encodeImage(Activity activity, ShareImageOnlyParam imageParam, ObservableEmitter<String> emitter) throws Exception {
        emitter.onNext(ShareImageUtil.resolveImageSource(activity, imageParam.getImageSource()));
    }

    /**
     * Runs on the main thread with the local path from the IO step.
     */
    private void onImagePathReady(Activity activity, ShareCallback callback, String imagePath) throws Exception {
        sendImage(activity, imagePath, callback);
    }

    private static void notifyImageError(ShareCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onError(ShareError.imageError(throwable));
        }
    }

    private void sendText(Activity activity, String title, String text, String link, final ShareCallback callback) {
        // The text is set both as the text object's content and, truncated to
        // DESCRIPTION_MAX_LENGTH, as the message description.
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = truncate(text, DESCRIPTION_MAX_LENGTH);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds as a string, so two sends in the
        // same millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = getScene();
        wxApi.sendReq(req);
    }

    /**
     * Puts the link in a webpage object. The title and description are truncated to their caps,
     * and the thumbnail bytes come from the IO-thread compression.
     */
    private void sendWebpage(Activity activity, String title, String description, String webpageUrl, byte[] thumbData, final ShareCallback callback) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = truncate(title, TITLE_MAX_LENGTH);
        msg.description = truncate(description, DESCRIPTION_MAX_LENGTH);
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = getScene();
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * Returns null or empty text unchanged. Text at or above maxLength keeps maxLength - 4
     * characters and adds "...": 1024 characters with a cap of 1024 become 1020 + 3 = 1023, while
     * a 1023-character string is kept whole.
     */
    private String truncate(String text, int maxLength) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (text.length() >= maxLength) {
            return text.substring(0, maxLength - 3 - 1) + "...";
        } else {
            return text;
        }
    }

    private void sendImage(Activity activity, String imagePath, final ShareCallback callback) {
        WXImageObject imageObject = new WXImageObject();
        // On API 30 (Android R) and later, the raw file path is turned into a URI string by
        // ShareFileUriProvider using the stored context. Older versions pass the path unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            imageObject.imagePath = new ShareFileUriProvider(context).getFileUri(imagePath);
        } else {
            imageObject.imagePath = imagePath;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = getScene();
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * Builds a video request the same way sendWebpage builds a webpage request, but puts the link
     * in a WXVideoObject's videoUrl.
     */
    private void sendVideo(Activity activity, String title, String description, String videoUrl, byte[] thumbData, final ShareCallback callback) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = truncate(title, TITLE_MAX_LENGTH);
        msg.description = truncate(description, DESCRIPTION_MAX_LENGTH);
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = getScene();
        wxApi.sendReq(req);
    }
}
