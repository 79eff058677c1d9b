// Stand-in for the Douyin open SDK (not served by any registry): the factory of its API. A sign-in service, so a plain one: no
// Douyin app is installed here, so the API supports nothing, sends nothing and is never authorized.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IntentHandler;
import com.bytedance.sdk.open.aweme.record.handler.RecordHandler;
import com.bytedance.sdk.open.aweme.share.ShareApi;
import com.bytedance.sdk.open.douyin.api.DouyinApi;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

public class DouYinApiFactory {
    public static DouyinApi create(Activity activity) {
        return activity == null ? null : new NoDouyinApi();
    }

    public static DouyinApi createWithClientKey(Activity activity, ClientKeyParam param) {
        return create(activity);
    }

    private static class NoDouyinApi implements DouyinApi {
        @Override public boolean sendShare(ShareApi.ShareRequest request) { return false; }
        @Override public boolean sendRecord(OpenRecord.Request request) { return false; }
        @Override public boolean sendRecord(RecordHandler recordHandler) { return false; }
        @Override public boolean handleIntent(Intent intent, IntentHandler handler) { return false; }
        @Override public boolean isAwemeInstalled() { return false; }
        @Override public boolean isShareSupported() { return false; }
        @Override public boolean isCollectSupported() { return false; }
        @Override public boolean isFollowSupported() { return false; }
        @Override public boolean isCommentSupported() { return false; }
        @Override public boolean isDuetSupported() { return false; }
        @Override public boolean isStitchSupported() { return false; }
        @Override public boolean isLiveSupported() { return false; }
        @Override public String getVersionName() { return ""; }
        @Override public boolean isVersionSupported(int sdkVersion) { return false; }
        @Override public boolean authorize(Authorization.Request authReq) { return false; }
        @Override public boolean checkAuthorize(Authorization.Request authReq) { return false; }
        @Override public boolean cancelAuthorize(Authorization.Request authReq) { return false; }
        @Override public String formatAuthResponse(Authorization.Response response) { return ""; }
        @Override public boolean isAuthorized() { return false; }
        @Override public boolean isTokenValid() { return false; }
        @Override public boolean isLoginRequired() { return true; }
        @Override public boolean setOptions(DouyinOpen.Options options) { return false; }
        @Override public boolean isInstalled() { return false; }
        @Override public boolean isReady() { return false; }
        @Override public boolean setDebugMode(boolean isDebug) { return false; }
    }
}
