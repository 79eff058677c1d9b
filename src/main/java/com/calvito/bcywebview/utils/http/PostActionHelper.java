package com.calvito.bcywebview.utils.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.login.LoginActivity;

import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.Timeline;

import java.util.HashMap;
import java.util.Map;

/**
 * The older detail screens' actions on their item: like or take the like back and count a share, at the tree's
 * item paths (a chapter's rp_id is its item id), each a form POST whose answer goes to the listener.
 */
public class PostActionHelper {
    static final String BASE = "https://api.app.example/apiv2/";

    /** Signed in: true. Else the sign-in screen opens (for the given request code) and false. */
    public static boolean checkLogin(Activity activity, int requestCode) {
        if (UserManager.isLogin(activity)) {
            return true;
        }
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
        return false;
    }

    public static void like(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, DetailType detailType) {
        post(context, queue, "item/like/do", itemId(detailType), listener, errorListener);
    }

    public static void cancelLike(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, DetailType detailType) {
        post(context, queue, "item/like/cancel", itemId(detailType), listener, errorListener);
    }

    public static void share(Context context, RequestQueue queue, Response.Listener listener,
            Response.ErrorListener errorListener, Timeline timeline) {
        post(context, queue, "item/share/post", timeline.getRp_id(), listener, errorListener);
    }

    static String itemId(DetailType detailType) {
        return TextUtils.isEmpty(detailType.getItem_id()) ? detailType.getRp_id() : detailType.getItem_id();
    }

    /** A form POST of the item id and the user's token (left out when signed out) to BASE + path. */
    static void post(Context context, RequestQueue queue, String path, String itemId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("item_id", itemId);
        params.put("token", UserManager.isLogin(context) ? UserManager.getCurrentUser(context).getToken() : null);
        queue.add(new HttpRequest(Request.Method.POST, BASE + path, params, listener, errorListener));
    }
}
