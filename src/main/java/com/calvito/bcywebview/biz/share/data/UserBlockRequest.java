/*
 * Sends block requests in two forms, chosen by the constructor. One loads the signed-in user's
 * block list into a list callback. The other blocks or unblocks one user and reports the outcome
 * to a ShareManager. Neither constructor keeps the context.
 */
package com.calvito.bcywebview.biz.share.data;

import android.content.Context;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;

import java.util.List;

/**
 * The older screens' request for the users the signed-in user blocked: the tree's block-list request.
 */
public class UserBlockRequest {
    private final BCYDataCallback<List<UserDetail>> callback;
    private ShareManager manager;

    public UserBlockRequest(BCYDataCallback<List<UserDetail>> callback, Context context) {
        this.callback = callback;
    }

    /** The older share screen's form: blocks or unblocks one user and tells the manager the outcome. */
    public UserBlockRequest(ShareManager manager, Context context) {
        this.callback = null;
        this.manager = manager;
    }

    public void block(String token, String uid) {
        // Passing true makes a success report the user as now blocked; unblock passes false for
        // the opposite.
        UserRequests.blockUser(uid, outcome(true));
    }

    public void unblock(String token, String uid) {
        UserRequests.unblockUser(uid, outcome(false));
    }

    /**
     * Each call builds a fresh callback that carries its own target state, so overlapping block
     * and unblock requests each report their own outcome.
     */
    private BCYDataCallback<String> outcome(boolean blocked) {
        return new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String data) {
                manager.onBlockChanged(blocked);
            }

            @Override
            public void onDataError(BCYNetError error) {
                manager.onBlockFailed(error.message);
            }
        };
    }

    public void load(String token) {
        // The token goes out as the session_key parameter; the list or the error reaches the
        // callback given at construction.
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", token);
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getBlockList(request), callback);
    }
}
