/*
 * Sends a share request for one item through the ItemApi service, combining the current user's
 * session token with the given item id and type, and hands the network result to the caller's
 * callback.
 */
package com.calvito.bcywebview.biz.detail.api;

import com.calvito.bcywebview.net.ItemApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.request.SimpleParamsRequest;

public class ItemShareApi {


    public static void shareItem2(String item_id, String item_type, BCYDataCallback<Void> callback) {
        BCYCaller.call(BCYCaller.getService(ItemApi.class).shareItem(SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", item_id).addParams("item_type", item_type)), callback );
    }

}
