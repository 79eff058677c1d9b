/*
 * Turns a BCYResult into business callbacks. Transport failures go to onDataError with the network
 * error. Responses whose status differs from 1 are re-read from the raw body into a BCYDataError,
 * reported to monitoring, and passed to onDataError unless isDataSuccess accepts them. Accepted
 * responses go to onDataSuccess, which by default forwards the data to onDataResult. Subclasses
 * implement onDataResult and may override isDataSuccess, onDataSuccess and onDataError, while
 * onResult is final, so this routing stays fixed.
 */
package com.garnomex.lib.net;

import android.net.Uri;
import android.text.TextUtils;

import com.garnomex.lib.net.response.BaseDataResponse;
import com.garnomex.lib.net.util.StreamUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedInput;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务数据回调器，框架自动检测status，若status为1则回调onDataSuccess
 */
public abstract class BCYDataCallback<T> implements BCYCallback<BaseDataResponse<T>> {

    public static final int SUCCESS_CODE = 1;
    public static final String URL_UNKNOWN = "url_unknown";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void onResult(BCYResult<BaseDataResponse<T>> result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 23942).isSupported) {
            return;
        }
        // Holds the parsed body error so the raw body is parsed once and the same object serves
        // both monitoring and onDataError.
        BCYDataError parsedError = null;
        if (!result.isSuccess()) {
            onDataError(result.getNetError());
        } else {
            BaseDataResponse<T> response = result.getResponse();

            // http正常返回，但status不等于1，也按照errorData处理
            if (response != null && response.getStatus() != SUCCESS_CODE) {
                // For example, status 0 in the response makes parseErrorData read status, message
                // and data from the raw JSON body.
                parsedError = parseErrorData(result);
                BcyNetMonitor.monitorApiErrorMessage(result, parsedError);
                // 用新的统计来监听接口失败的信息
                String path = getPath(result);
                // The path-based monitor is skipped when no path can be found.
                if (!URL_UNKNOWN.equals(path)) {
                    BcyNetMonitor.monitorApiErrorMessageNew(path, parsedError.status, parsedError.message);
                }
            }

            // 保证返回不为空
            if (response != null && isDataSuccess(response)) {
                // If a subclass overrides isDataSuccess, a status other than 1 can still reach
                // onDataSuccess, after it has already been reported as an error above.
                onDataSuccess(response.getStatus(), response.getData());
            } else {
                // 已经解析过parsedError，用之前已经解析好的
                onDataError(parsedError == null ? parseErrorData(result) : parsedError);
            }
        }
    }

    /**
     * Receives the data of an accepted response; the default onDataSuccess calls it.
     */
    public abstract void onDataResult(T data);

    /**
     * 默认HTTP成功且status==1
     * 修改请添加@Override
     */
    public boolean isDataSuccess(BaseDataResponse<T> response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 23946);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return response.getStatus() == SUCCESS_CODE;
    }

    /**
     * 默认转到{@link #onDataResult}
     * 修改请添加@Override
     */
    public void onDataSuccess(int status, T data) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), data}, this, changeQuickRedirect, false, 23943).isSupported) {
            return;
        }
        onDataResult(data);
    }

    /**
     * 默认不处理
     * 修改请添加@Override
     */
    public void onDataError(BCYNetError error) {
    }

    /**
     * 先读取返回结果字符串，再解析出status、message和data
     */
    @SuppressWarnings("ALL")
    private BCYDataError parseErrorData(BCYResult<BaseDataResponse<T>> result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 23944);
        if (proxyResult.isSupported) {
            return (BCYDataError) proxyResult.result;
        }
        // Without a raw response or body, the error gets ERROR_CODE_UNKNOWN_BODY and no data. A
        // read or JSON failure also gets that code and keeps whatever text had been read, which is
        // null if reading itself failed.
        Response rawResponse = result.getRawResponse();
        String responseString = null;
        BCYDataError dataError = null;
        try {
            if (rawResponse != null && rawResponse.getBody() != null) {
                TypedInput body = rawResponse.getBody();
                responseString = StreamUtils.readStreamAsString(body.in());
                JSONObject jsonObject = new JSONObject(responseString);
                // optInt and optString give 0 and an empty string for missing keys instead of
                // throwing, so a body of {"data":"x"} yields status 0, message x and data x.
                int status = jsonObject.optInt("status");
                String messageString = jsonObject.optString("message");
                String dataString = jsonObject.optString("data");
                // message 字段为空时使用 data 字段
                messageString = TextUtils.isEmpty(messageString) ? dataString : messageString;
                dataError = new BCYDataError(status, messageString, dataString);
            } else {
                dataError = new BCYDataError(BCYNetError.ERROR_CODE_UNKNOWN_BODY, (Throwable) null, null);
            }
        } catch (IOException | JsonSyntaxException | JSONException e) {
            dataError = new BCYDataError(BCYNetError.ERROR_CODE_UNKNOWN_BODY, e, responseString);
        }
        return dataError;
    }

    /**
     * Returns only the path part of the raw response URL, dropping scheme, host and query, or
     * URL_UNKNOWN when the result or its raw response is null.
     */
    private String getPath(BCYResult<BaseDataResponse<T>> result) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 23945);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (result == null) {
            return URL_UNKNOWN;
        }
        if (result.getRawResponse() == null) {
            return URL_UNKNOWN;
        }
        Response rawResponse = result.getRawResponse();
        Uri uri = Uri.parse(rawResponse.getUrl());
        return uri.getPath();
    }
}
