/*
 * Requests a media upload token from the IM server. requestUploadToken wraps a
 * GetUploadTokenRequestBody for the given MediaTokenType in extension 2003 and sends it with
 * sendWithType. onResponse reads the reply from the same extension into an UploadTokenResult or
 * passes the error on, and every reply, success or not, ends with one RequestMetric report.
 */
package com.bytedance.im.sugar.multimedia.handler;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.api.BaseRequest2;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.metric.RequestMetric;
import com.bytedance.im.core.proto.GetUploadTokenRequestBody;
import com.bytedance.im.core.proto.GetUploadTokenResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MediaTokenType;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.sugar.multimedia.UploadTokenResult;

public class GetUploadTokenHandler extends BaseRequest2<UploadTokenResult> {

    static {
        // Registers both body adapters once at class load, before any instance sends a request or
        // parses a reply.
        GetUploadTokenRequestBody.registerAdapter();
        GetUploadTokenResponseBody.registerAdapter();
    }

    public GetUploadTokenHandler() {
        super(IMCMD.GET_MEDIA_UPLOAD_TOKEN.getValue());
    }

    public GetUploadTokenHandler(ResultCallback<UploadTokenResult> callback) {
        super(IMCMD.GET_MEDIA_UPLOAD_TOKEN.getValue(), callback);
    }

    @Override
    protected void onResponse(ErrorFactory e, Runnable runnable) {
        // checkResponse is evaluated first, so a null reply or a missing extension 2003 fails
        // without calling isSuccess.
        boolean success = checkResponse(e) && e.isSuccess();
        if (success) {
            GetUploadTokenResponseBody body = (GetUploadTokenResponseBody) e.getResponse().body.getExtension(2003);
            Logger2.e("", "get token handle response success");
            notifyResult(new UploadTokenResult(body));

        } else {
            Logger2.e("", "get token handle response fail");
            notifyError(e);
        }

        RequestMetric.create(e, success).report();
    }

    @Override
    protected boolean checkResponse(ErrorFactory e) {
        // The getters are chained so that each one runs only on an object already proved non-null.
        return e != null && e.getResponse() != null && e.getResponse().body != null && e.getResponse().body.getExtension(2003) != null;
    }

    public void requestUploadToken(int type, MediaTokenType mediaType) {
        // mediaType must not be null, because getValue() is called on it for this log line before
        // the body is built.
        Logger2.e("", "start getToken " + mediaType.getValue());
        GetUploadTokenRequestBody body = new GetUploadTokenRequestBody.Builder().setTokenType(mediaType).build();
        // The request goes in under extension 2003, which checkResponse and onResponse read back
        // from the reply.
        sendWithType(type, new RequestBody.Builder().putExtension(2003, GetUploadTokenRequestBody.ADAPTER, body).build(), null, new Object[0]);
    }
}
