/*
 * Uploads one file to Qiniu storage with the Qiniu Android SDK and reports an UploadResult2 or a
 * PictureException to the caller's UploadCallback2. The KeyGenerator builds the key from the token
 * data on each upload, and the token string authorizes the put. The put runs asynchronously, so
 * upload returns before the outcome is known.
 */
package com.garnomex.commonbiz.picture.upload.task;

import com.garnomex.commonbiz.picture.upload.PictureException;
import com.garnomex.commonbiz.picture.upload.token.TokenData;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploader implements Uploader {
    public static ChangeQuickRedirect changeQuickRedirect;
    private File file;
    private KeyGenerator keyGenerator;

    /**
     * Package-private, so code outside this package gets instances through UploaderFactory. A null
     * generator falls back to FileKeyGenerator.
     */
    QiniuUploader(File file, KeyGenerator keyGenerator) {
        this.file = file;
        this.keyGenerator = keyGenerator == null ? new FileKeyGenerator() : keyGenerator;
    }

    @Override
    public void upload(TokenData data, UploadCallback2 callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, changeQuickRedirect, false, 20369).isSupported) {
            return;
        }
        // A new UploadManager on each call. The trailing null in put means no extra upload
        // options.
        UploadManager manager = new UploadManager();
        // The key is generated on every call, so with FileKeyGenerator a second upload of the same
        // file gets a new random name.
        String key = buildKey(data);
        String token = data.getToken();
        UpCompletionHandler completionHandler = (k, responseInfo, jsonObject) -> handleQiniuResult(callback, k, responseInfo, jsonObject);
        manager.put(file, key, token, completionHandler, null);
    }

    private static void handleQiniuResult(UploadCallback2 callback, String key, ResponseInfo responseInfo, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{callback, key, responseInfo, jsonObject}, null, changeQuickRedirect, true, 20370).isSupported) {
            return;
        }
        // The monitor sees every completion before the callback check, so uploads without a
        // callback still reach it.
        QiNiuMonitor.INSTANCE.onUploadComplete(key, responseInfo, jsonObject);
        if (callback == null) return;

        // Success needs a response with isOK, and the JSON must then hold key, h and w. These go
        // into ImageInfo2 in the order width, height, key.
        if (responseInfo != null && responseInfo.isOK()) {
            try {
                String k = jsonObject.getString("key");
                int h = jsonObject.getInt("h");
                int w = jsonObject.getInt("w");
                UploadResult2.ImageInfo2 imageInfo = new UploadResult2.ImageInfo2(w, h, k);
                callback.onSuccess(new UploadResult2(responseInfo.statusCode, jsonObject, imageInfo));
            } catch (JSONException e) {
                // A missing or mistyped field becomes an onError2 with the JSON error's message
                // and code -1.
                callback.onError2(new PictureException(e.getMessage()));
            }
        } else {
            PictureException exception;
            // A failed response supplies the SDK status code and error text. With no response at
            // all, the code stays -1.
            if (responseInfo != null) {
                exception = new PictureException(responseInfo.statusCode, responseInfo.error);
            } else {
                exception = new PictureException("unknown error");
            }
            callback.onError2(exception);
        }
    }

    private String buildKey(TokenData data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 20371);
        if (result.isSupported) {
            return (String) result.result;
        }
        return keyGenerator.generateKey(file, data);
    }
}
