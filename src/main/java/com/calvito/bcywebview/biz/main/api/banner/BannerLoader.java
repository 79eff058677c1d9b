/*
 * Posts the current user's token to the banner endpoint and turns the answer's data object into a
 * BangumiBanner for the caller, or calls onFailure on a network error or an answer it cannot read.
 */
package com.calvito.bcywebview.biz.main.api.banner;

import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.BangumiBanner;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen's pop-up banner, asked of the server (banner/popBanner, read from loadPopBanner's name); the
 * callback gets the banner, or hears of the failure.
 */
public class BannerLoader {
    private final Context context;

    public BannerLoader(Context context) {
        this.context = context;
    }

    public void loadPopBanner(final BannerCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The token is the only parameter sent.
        params.put("token", UserManager.getCurrentUser(context).getToken());
        String url = "https://api.app.example/api/banner/popBanner";
        RequestQueueProvider.getRequestQueue(context).add(new HttpRequest(Request.Method.POST, url, params,
                response -> {
                    try {
                        // An answer that is not JSON or has no data object throws here and is
                        // reported through onFailure.
                        JSONObject data = new JSONObject((String) response).getJSONObject("data");
                        // Missing fields do not fail: optString gives an empty string and
                        // optBoolean gives false, so a banner without a show flag comes back with
                        // show false.
                        callback.onSuccess(new BangumiBanner(data.optString("pic"), data.optString("link"),
                                data.optString("md5"), data.optBoolean("show")));
                    } catch (Exception e) {
                        callback.onFailure();
                    }
                }, error -> callback.onFailure()));
    }

    public interface BannerCallback {
        void onSuccess(BangumiBanner banner);

        void onFailure();
    }
}
