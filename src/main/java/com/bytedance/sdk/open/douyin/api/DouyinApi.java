/*
 * Declares the client entry points: sending share and record requests, handling incoming Intents
 * with an IntentHandler, checking installation, version and feature support, starting, checking
 * and cancelling authorization, and setting options and debug mode. Every method except
 * getVersionName and formatAuthResponse returns a boolean.
 */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IntentHandler;
import com.bytedance.sdk.open.aweme.record.handler.RecordHandler;
import com.bytedance.sdk.open.aweme.share.ShareApi;
import com.bytedance.sdk.open.douyin.DouyinOpen;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

public interface DouyinApi {

    boolean sendShare(ShareApi.ShareRequest request);

    boolean sendRecord(OpenRecord.Request request);

    /**
     * An overload of the request-based sendRecord that takes a RecordHandler instead.
     */
    boolean sendRecord(RecordHandler recordHandler);

    boolean handleIntent(Intent intent, IntentHandler handler);

    boolean isAwemeInstalled();

    boolean isShareSupported();

    boolean isCollectSupported();

    boolean isFollowSupported();

    boolean isCommentSupported();

    boolean isDuetSupported();

    boolean isStitchSupported();

    boolean isLiveSupported();

    String getVersionName();

    boolean isVersionSupported(int sdkVersion);

    boolean authorize(Authorization.Request authReq);

    boolean checkAuthorize(Authorization.Request authReq);

    boolean cancelAuthorize(Authorization.Request authReq);

    /**
     * Turns an authorization response into a String, unlike the boolean-returning authorization
     * calls around it.
     */
    String formatAuthResponse(Authorization.Response response);

    boolean isAuthorized();

    boolean isTokenValid();

    boolean isLoginRequired();

    boolean setOptions(DouyinOpen.Options options);

    boolean isInstalled();

    boolean isReady();

    boolean setDebugMode(boolean isDebug);
}
