/*
 * On each intent, fetches remote settings with Volley on the IntentService worker thread and waits
 * for the reply. It parses the JSON and stores the data.app and data.scope objects as strings
 * under the "settings" preference group.
 */
package com.calvito.bcywebview.base.service;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.garnomex.lib.base.sp.SPHelper;

import org.json.JSONObject;

public class SettingServices extends IntentService {


    public SettingServices(String name) {
        super(name);
    }

    public SettingServices() {
        super("SettingServices");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            // The same future serves as both the success and the error listener, so get() either
            // returns the body or throws.
            RequestFuture<String> future = RequestFuture.newFuture();
            ApiRequest request = new ApiRequest(Request.Method.GET, "https://api.example/service/settings/v2/?app=1&debug=1", future, future);
            RequestQueueHolder.get(this).add(request);
            // Blocks without a timeout, which is acceptable only because onHandleIntent runs off
            // the main thread.
            String response = future.get();
            JSONObject jsonObject = new JSONObject(response);
            // getJSONObject throws if "data", "app" or "scope" is missing, and both writes come
            // after all three reads, so a partial reply stores nothing.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject app = data.getJSONObject("app");
            JSONObject scope = data.getJSONObject("scope");
            SPHelper.putString(this, "settings", "settings", app.toString());
            SPHelper.putString(this, "settings", "scope", scope.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
