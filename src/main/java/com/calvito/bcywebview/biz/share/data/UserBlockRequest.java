package com.calvito.bcywebview.biz.share.data;

import android.content.Context;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;

import java.util.List;

/**
 * The older screens' request for the users the signed-in user blocked: the tree's block-list request.
 */
public class UserBlockRequest {
    private final BCYDataCallback<List<UserDetail>> callback;

    public UserBlockRequest(BCYDataCallback<List<UserDetail>> callback, Context context) {
        this.callback = callback;
    }

    public void load(String token) {
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", token);
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getBlockList(request), callback);
    }
}
