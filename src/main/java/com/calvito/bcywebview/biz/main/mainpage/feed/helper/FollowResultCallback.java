/*
 * Holds a follow request's callback, type, uid, track handler and context until the answer
 * arrives. It then passes them with the result to FeedLikeHelper.handleFollowResult and adds no
 * logic of its own.
 */
package com.calvito.bcywebview.biz.main.mainpage.feed.helper;

import android.content.Context;

import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.net.BCYCallback;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.response.BaseDataResponse;

/**
 * The follow request's answer, handed with the request's callback, type, uid, track handler and context to
 * FeedLikeHelper.handleFollowResult.
 */
class FollowResultCallback implements BCYCallback<BaseDataResponse<String>> {
    private final FeedLikeHelper.FollowSuccess followSuccess;
    private final String type;
    private final String uid;
    private final ITrackHandler trackHandler;
    private final Context context;

    FollowResultCallback(FeedLikeHelper.FollowSuccess followSuccess, String type, String uid,
            ITrackHandler trackHandler, Context context) {
        this.followSuccess = followSuccess;
        this.type = type;
        this.uid = uid;
        this.trackHandler = trackHandler;
        this.context = context;
    }

    @Override
    public void onResult(BCYResult<BaseDataResponse<String>> result) {
        // The argument order differs from the constructor's: the context comes after the track
        // handler, and the result is last.
        FeedLikeHelper.handleFollowResult(followSuccess, type, uid, trackHandler, context, result);
    }
}
