/*
 * Declares the detail operations a service locator hands out as an ICMCService. They open or build
 * intents for item and gask details, prefetch items and videos, drop an item's cache, and like or
 * unlike items, comments and replies. No method has a body here, so behaviour on null ids or types
 * is left to the implementation.
 */
package com.garnomex.commonbiz.service.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.cmc.service.ICMCService;

/**
 * The detail service of the older detail screens, written from its implementation (DetailServiceImpl)
 * and its callers (NoTypeActivity).
 */
public interface ServiceLocatorKey extends ICMCService {

    /**
     * Takes an Activity and a request code, unlike goDetailFromContext, which takes any Context
     * plus a fromComment flag.
     */
    void goDetailFromActivity(Activity context, int requestCode, String type, String itemId, String currentPage, GoDetailOptionalParam optionalParam);

    void goDetailFromContext(Context context, String type, String itemId, String currentPage, GoDetailOptionalParam optionalParam, boolean fromComment);

    /**
     * Returns an Intent instead of starting a screen, so the caller chooses when and how to launch
     * it.
     */
    Intent createDetailIntent(Context context, String itemId, String type, String imfp, String ruleId, String actionSource, boolean fromComment, boolean fromPush);

    Intent createGaskDetailIntent(Context context, String gid, String currentPage, String actionSource);

    void openGaskDetail(Context context, String gid, String currentPage, String actionSource, String contentSource, String ruleId);

    void openItemForbidden(Context context, String itemId);

    void prefetchItem(String itemId, String itemType);

    void preloadVideo(String vid, String mediaType);

    void removeItemCache(String itemId);

    void openImmersedVideo(Context context, Feed postDetail, Bundle extraArgs);

    /**
     * Items use one method for both directions through isLike, while comments and replies have
     * separate like and unlike methods. Only the like variants take a track handler.
     */
    void likeItem(Context context, boolean isLike, String itemId, String itemType, ITrackHandler curStack);

    void likeComment(Context context, String itemId, String commentId, ITrackHandler curStack);

    void unlikeComment(Context context, String itemId, String commentId);

    void likeReply(Context context, String itemId, String replyId, String commentId, ITrackHandler curStack);

    void unlikeReply(Context context, String itemId, String replyId, String commentId);
}
