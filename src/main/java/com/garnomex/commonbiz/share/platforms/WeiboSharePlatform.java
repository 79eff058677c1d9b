/*
 * Shares content to Weibo through the Sina SDK client that ShareApiFactory creates when this
 * platform is constructed. share first checks that the Weibo app is installed, then picks a path
 * by the runtime type of the param. Plain text is sent at once. The three image-bearing params
 * first resolve their image source on an IO thread and then finish on the main thread. Every path
 * builds a WeiboMultiMessage and hands it to sendMessage, which sends nothing once release has
 * cleared the client.
 */
package com.garnomex.commonbiz.share.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garnomex.commonbiz.share.R;
import com.garnomex.commonbiz.share.base.ShareAction;
import com.garnomex.commonbiz.share.base.ShareCallback;
import com.garnomex.commonbiz.share.base.ShareError;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImageOnlyParam;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageUrlParam;
import com.garnomex.commonbiz.share.util.ShareImageUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

/**
 * 调用微博 SDK 分享到微博流程类
 */
public class WeiboSharePlatform implements ShareAction {
    /**
     * Byte limits passed to ShareImageUtil.compressImage for the full image (2 × 1024 × 1024 =
     * 2,097,152 bytes) and for its thumbnail (256 × 1024 = 262,144 bytes).
     */
    private static final int IMAGE_MAX_BYTES = 2 * 1024 * 1024;
    private static final int THUMB_MAX_BYTES = 256 * 1024;

    /**
     * Set in the constructor and cleared by release. sendMessage checks it for null but
     * isInstalled does not, so isInstalled and share must only be called before release.
     */
    private IWBAPI weiboApi;

    public WeiboSharePlatform(Context context) {
        // The factory builds and registers a new Weibo client on each call, so every instance of
        // this class holds its own client.
        weiboApi = (IWBAPI) ShareApiFactory.getInstance().createApi(context, SharePlatforms.WEIBO);
    }

    @Override
    public void share(Activity activity, IShareParam param, ShareCallback callback) {
        // When the Weibo app is missing, only onError fires and the method returns before any
        // message is built or any background work starts.
        if (!isInstalled(activity)) {
            String errorMsg = activity.getString(R.string.share_platform_not_installed);
            if (callback != null) {
                callback.onError(new ShareError(errorMsg));
            }
            return;
        }

        // 发起分享前即回调成功
        if (callback != null) {
            callback.onSuccess(new ShareResult(SharePlatforms.WEIBO));
        }

        // The instanceof checks run in this order, so a param matching more than one type takes
        // the first branch. A param of none of these types sends nothing.
        if (param instanceof ShareTextWithImageParam) {
            shareLocalImage(activity, (ShareTextWithImageParam) param, callback);
        } else if (param instanceof ShareImageOnlyParam) {
            shareEncodedImage(activity, (ShareImageOnlyParam) param, callback);
        } else if (param instanceof ShareTextWithImageUrlParam) {
            shareRemoteImage(activity, (ShareTextWithImageUrlParam) param, callback);
        } else if (param instanceof ShareTextParam) {
            ShareTextParam textParam = (ShareTextParam) param;
            shareTextMessage(activity, textParam.getTitle(), textParam.getContent(), textParam.getLink(), callback);
        }
    }

    @Override
    public boolean isInstalled(Context context) {
        return weiboApi.isWBAppInstalled();
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void release() {
        // After this, every share path still runs but stops in sendMessage without sending.
        weiboApi = null;
    }

    private void shareLocalImage(
            final Activity activity,
            ShareTextWithImageParam param,
            final ShareCallback callback
    ) {
        // resolveImageSource runs on the IO scheduler. Its value, or any exception it throws, is
        // delivered on the main thread, where the text-and-image message is built and sent or the
        // callback receives an image error.
        Observable.create((ObservableOnSubscribe<String>) emitter -> encodeLocalImage(activity, param, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image -> shareLocalImageData(activity, param, callback, image), throwable -> reportLocalImageError(callback, throwable));
    }

    private static void encodeLocalImage(Activity activity, ShareTextWithImageParam param, ObservableEmitter<String> emitter) throws Exception {
        // Emits one value and nothing else. An exception thrown here goes to the error consumer
        // rather than the success consumer.
        emitter.onNext(ShareImageUtil.resolveImageSource(activity, param.getImage()));
    }

    private void shareLocalImageData(final Activity activity, ShareTextWithImageParam param, final ShareCallback callback, String image) throws Exception {
        shareTextWithImage(activity, param.getTitle(), param.getContent(), param.getLink(), image, callback);
    }

    private static void reportLocalImageError(final ShareCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onError(ShareError.imageError(throwable));
        }
    }

    private void shareRemoteImage(
            final Activity activity,
            ShareTextWithImageUrlParam param,
            final ShareCallback callback
    ) {
        // Uses the same IO-then-main-thread pipeline as shareLocalImage, but a successful resolve
        // sends a webpage card built from the title, content and link.
        Observable.create((ObservableOnSubscribe<String>) emitter -> encodeRemoteImage(activity, param, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image -> shareRemoteImageData(activity, param, callback, image), throwable -> reportRemoteImageError(callback, throwable));
    }

    private static void encodeRemoteImage(Activity activity, ShareTextWithImageUrlParam param, ObservableEmitter<String> emitter) throws Exception {
        emitter.onNext(ShareImageUtil.resolveImageSource(activity, param.getImage()));
    }

    private void shareRemoteImageData(final Activity activity, ShareTextWithImageUrlParam param, final ShareCallback callback, String image) throws Exception {
        shareWebpage(activity, param.getTitle(), param.getContent(), param.getLink(), callback);
    }

    private static void reportRemoteImageError(final ShareCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onError(ShareError.imageError(throwable));
        }
    }

    private void shareEncodedImage(
            final Activity activity,
            ShareImageOnlyParam param,
            final ShareCallback callback
    ) {
        // Uses the same pipeline as shareLocalImage. On success it sends an image-only message
        // with no text object.
        Observable.create((ObservableOnSubscribe<String>) emitter -> encodeEncodedImage(activity, param, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image -> shareImageData(activity, callback, image), throwable -> reportEncodedImageError(callback, throwable));
    }

    private static void encodeEncodedImage(Activity activity, ShareImageOnlyParam param, ObservableEmitter<String> emitter) throws Exception {
        emitter.onNext(ShareImageUtil.resolveImageSource(activity, param.getImageSource()));
    }


    private void shareImageData(final Activity activity, final ShareCallback callback, String image) throws Exception {
        shareImageObject(activity, image, callback);
    }

    private static void reportEncodedImageError(final ShareCallback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onError(ShareError.imageError(throwable));
        }
    }

    /**
     * 分享纯文本信息
     *
     * @param activity   分享 Activity
     * @param textObjectTitle textObject的标题或者简述
     * @param textObjectDesc textObject的内容
     * @param link       文本链接
     * @param callback   微博分享回调
     */
    private void shareTextMessage(
            final Activity activity,
            final String textObjectTitle,
            final String textObjectDesc,
            String link,
            final ShareCallback callback
    ) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        // Only a text object is attached, so this path needs no background image work and runs on
        // the calling thread.
        multiMessage.textObject = buildTextObject(textObjectTitle, textObjectDesc, link);
        sendMessage(activity, multiMessage);
    }

    /**
     * 分享链接 + 文本信息 + 图片
     *
     * @param activity     分享 Activity
     * @param textObjectTitle textObject的标题或者简述
     * @param textObjectDesc   textObject的内容
     * @param link         文本链接
     * @param image        图片
     * @param callback     微博分享回调
     */
    private void shareTextWithImage(
            final Activity activity,
            final String textObjectTitle,
            final String textObjectDesc,
            String link,
            String image,
            final ShareCallback callback
    ) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.textObject = buildTextObject(textObjectTitle, textObjectDesc, link);
        // Compression inside buildImageObject runs here on the main thread, because the IO step
        // has only resolved the image source.
        multiMessage.imageObject = buildImageObject(image);
        sendMessage(activity, multiMessage);
    }

    /**
     * 分享纯图片消息
     *
     * @param activity 分享 Activity
     * @param image    图片
     * @param callback 微博分享回调
     */
    private void shareImageObject(final Activity activity, String image, final ShareCallback callback) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.imageObject = buildImageObject(image);
        sendMessage(activity, multiMessage);
    }

    /**
     * 分享链接 + 文本信息
     *
     * @param activity     分享 Activity
     * @param textObjectTitle textObject的标题或者简述
     * @param textObjectDesc   textObject的内容
     * @param link         文本链接
     * @param callback     微博分享回调
     */
    private void shareWebpage(
            final Activity activity,
            final String textObjectTitle,
            final String textObjectDesc,
            String link,
            final ShareCallback callback
    ) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        WebpageObject mediaObject = new WebpageObject();
        // A random UUID gives each shared webpage object its own identify value.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.description = textObjectDesc;
        mediaObject.actionUrl = link;
        // The title becomes the card's default text, while the content goes into description and
        // the link into actionUrl.
        mediaObject.defaultText = textObjectTitle;
        multiMessage.mediaObject = mediaObject;
        sendMessage(activity, multiMessage);
    }

    /**
     * 调用 Sina WeiboSDK 的接口，分享信息
     *
     * @param message 微博消息体
     */
    private void sendMessage(Activity activity, WeiboMultiMessage message) {
        // All share paths end here, so a client cleared by release turns every path into a silent
        // no-op.
        if (weiboApi == null) {
            return;
        }
        weiboApi.shareMessage(activity, message, true);
    }

    /**
     * 创建微博分享中的文本消息对象
     *
     * @param textObjectTitle textObject的标题或者简述
     * @param textObjectDesc   textObject的内容
     * @param link         链接
     */
    private TextObject buildTextObject(String textObjectTitle, String textObjectDesc, String link) {
        TextObject textObject = new TextObject();
        // The title parameter is not read; the text comes only from the description and the link.
        textObject.text = textObjectDesc;
        textObject.actionUrl = link;

        // For example, a description "Nice pic" with link "L" gives the text "Nice pic L". An
        // empty or null link leaves the text as the description alone. A null description with a
        // link gives "null L".
        if (!TextUtils.isEmpty(textObject.actionUrl)) {
            textObject.text = String.format("%s %s", textObject.text, textObject.actionUrl);
        }
        return textObject;
    }

    /**
     * 创建微博分享中的图片信息
     *
     * @param image 图片
     */
    private ImageObject buildImageObject(String image) {
        ImageObject imageObject = new ImageObject();
        // The resolved image source string and both byte limits go to compressImage, and the bytes
        // it returns become the image payload of the message.
        imageObject.imageData = ShareImageUtil.compressImage(image, IMAGE_MAX_BYTES, THUMB_MAX_BYTES);
        return imageObject;
    }
}
