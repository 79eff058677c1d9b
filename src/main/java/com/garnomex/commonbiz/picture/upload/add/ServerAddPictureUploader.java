/*
 * Posts an uploaded picture's data to a configured url and reports the id the server returns.
 * upload validates the url and copies params into a SimpleParamsRequest as strings. It then
 * obtains AddPictureApi from BCYCaller, lets prepareRequest add more fields, and sends the call.
 * The network result is routed to the callback. A null callback is tolerated at every step, and
 * the outcome is then simply dropped.
 */
package com.garnomex.commonbiz.picture.upload.add;

import android.text.TextUtils;

import com.garnomex.commonbiz.picture.upload.PictureException;
import com.garnomex.commonbiz.picture.upload.task.UploadResult2;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

public class ServerAddPictureUploader implements AddPictureUploader {

    private String url;
    /**
     * Optional extra fields, possibly null; each value is sent as its toString form, so the
     * Integer 3 becomes "3".
     */
    private final Map<String, Object> params;

    ServerAddPictureUploader(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public void upload(UploadResult2 uploadResult, AddPictureCallback callback) {
        if (PatchProxy.proxy(new Object[]{uploadResult, callback}, this, changeQuickRedirect, false, 20358).isSupported) {
            return;
        }
        // A null or empty url fails fast with PictureException("url error"), before any request is
        // built or sent.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError3(new PictureException("url error"));
            }
            return;
        }
        SimpleParamsRequest req = SimpleParamsRequest.create();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                req.addParams(entry.getKey(), entry.getValue().toString());
            }
        }

        AddPictureApi api = BCYCaller.createService(AddPictureApi.class);
        // A missing service is reported with the same "url error" message as an empty url, so the
        // two cases look alike to callers.
        if (api == null) {
            if (callback != null) {
                callback.onError3(new PictureException("url error"));
            }
            return;
        }
        // This runs after params are copied, so subclasses can add or extend fields. The base
        // version adds nothing, so uploadResult itself is never sent unless this method is
        // overridden.
        prepareRequest(uploadResult, req);
        BCYCaller.call(api.addToServer(url, req), new BCYDataCallback<String>() {

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 20356).isSupported) {
                    return;
                }
                // The superclass handling runs before the callback, and the network status and
                // message are carried into the PictureException.
                super.onDataError(error);
                if (callback != null) {
                    callback.onError3(new PictureException(error.status, error.message));
                }
            }

            @Override
            public void onDataResult(String data) {
                // The response data, the server picture id, is forwarded unchanged to onSuccess.
                notifySuccess(data);
            }

            public void notifySuccess(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 20357).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

        });

    }

    /**
     * 如果需要传更多的参数, 重写这个方法
     */
    public void prepareRequest(UploadResult2 uploadResult, SimpleParamsRequest req) {
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
