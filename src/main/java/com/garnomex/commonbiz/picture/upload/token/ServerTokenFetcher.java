/*
 * Fetches upload token data from a configurable url. fetch validates the url and builds a request
 * carrying the current user's session token under TokenApi.sessionKey, followed by any extra
 * params. It then obtains TokenApi from BCYCaller and posts the request. TokenFetchCallback
 * receives either the TokenData or a PictureException. The flow matches ServerAddPictureUploader
 * apart from the session field.
 */
package com.garnomex.commonbiz.picture.upload.token;

import android.text.TextUtils;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.picture.upload.PictureException;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

public class ServerTokenFetcher implements TokenFetcher {
    private String url;
    private Map<String,Object> params;

    /**
     * Leaves params null, so only the session token is sent.
     */
    ServerTokenFetcher(String url) {
        this.url = url;
    }

    ServerTokenFetcher(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public void fetch(TokenFetchCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 20363).isSupported) {
            return;
        }
        // A null or empty url reports "url error" without reading the session or building a
        // request.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(new PictureException("url error"));
            }
            return;
        }


        // The token is read from SessionManager at fetch time, so each call uses whatever session
        // is current then. Entries from params are added after it.
        SimpleParamsRequest req = SimpleParamsRequest.create().addParams(TokenApi.sessionKey, SessionManager.getInstance().getUserSession().getToken());
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                req.addParams(entry.getKey(), entry.getValue().toString());
            }
        }

        TokenApi api = BCYCaller.createService(TokenApi.class);
        // A missing service gives the same "url error" message as an empty url.
        if (api == null) {
            if (callback != null) {
                callback.onError(new PictureException("url error"));
            }
            return;
        }
        BCYCaller.call(api.getToken(url, req), new BCYDataCallback<TokenData>() {

            @Override
            public void onDataResult(TokenData data) {
                notifySuccess(data);
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 20362).isSupported) {
                    return;
                }
                // The superclass handling runs first; the network status and message are then
                // wrapped in a PictureException.
                super.onDataError(error);
                if (callback != null) {
                    callback.onError(new PictureException(error.status, error.message));
                }
            }

            public void notifySuccess(TokenData data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 20361).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });

    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
