/*
 * Builds the sign-up form map, adds at most one of the two extra fields chosen at construction,
 * and posts it through the shared request queue. A reply is read for its "data" object, which is
 * saved as the current user before the callback's onSuccess gets it. Both a transport error and an
 * unreadable reply reach onFailure with the same network-error text, so the callback cannot tell
 * them apart.
 */
package com.calvito.bcywebview.biz.register;

import android.app.Activity;

import com.android.volley.Request;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.image.ImageHelper;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The email sign-up: the form goes to the app's sign-up request (register/submit, as the phone sign-up sends it)
 * with the key of the code picture on screen; the new user the server answers with is kept and the callback
 * hears of it, or of the failure.
 */
class EmailRegisterPresenter {
    private final Activity activity;
    private final ImageHelper callback;
    /**
     * When true, value is sent as "valueone"; this takes precedence over valueThree.
     */
    private final boolean valueOne;
    private final String value;
    private final boolean valueThree;

    /**
     * Sends neither extra field: both flags are false and the value is empty.
     */
    EmailRegisterPresenter(Activity activity, ImageHelper callback) {
        this(activity, callback, false, "", false);
    }

    EmailRegisterPresenter(Activity activity, ImageHelper callback, boolean valueOne, String value,
            boolean valueThree) {
        this.activity = activity;
        this.callback = callback;
        this.valueOne = valueOne;
        this.value = value;
        this.valueThree = valueThree;
    }

    /**
     * randomKey goes out as Java's double text, so 0.5 becomes "0.5" and 1234 becomes "1234.0".
     * The token is the current user's, read when the form is sent.
     */
    void a(String email, String password, String nickname, String code, double randomKey) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getCurrentUser(activity).getToken());
        params.put("email", email);
        params.put("password", password);
        params.put("uname", nickname);
        params.put("code", code);
        params.put("univer", randomKey + "");
        // If both flags are true, only "valueone" is added, carrying the same value.
        if (valueOne) {
            params.put("valueone", value);
        } else if (valueThree) {
            params.put("valuethree", value);
        }
        String url = "https://api.app.example/api/register/submit";
        RequestQueueProvider.getRequestQueue(activity).add(new HttpRequest(Request.Method.POST, url, params,
                response -> {
                    try {
                        // A reply without a "data" object throws here and lands in the catch, as
                        // does any failure while saving.
                        JSONObject data = new JSONObject((String) response).getJSONObject("data");
                        // Saving comes before onSuccess, so the next screen already sees the new
                        // user.
                        UserManager.saveUserInfo(data, activity);
                        callback.onSuccess(data);
                    } catch (Exception e) {
                        callback.onFailure(activity.getString(R.string.network_error));
                    }
                }, error -> callback.onFailure(activity.getString(R.string.network_error))));
    }
}
