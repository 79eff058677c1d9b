/*
 * Hands out the loader and renderer a profile page uses for its recommended people. The loader
 * posts the current user's session token and the profile uid, parses the "data" array of the
 * answer into MineInfo objects with Gson, and passes them to the callback. Calling release
 * silences any answer still in flight.
 */
package com.calvito.bcywebview.biz.pc.zone.info;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.MineInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a profile page's loader and renderer of the people to follow next: the loader asks the tree's
 * recommended-users request ("/apiv2/user/recommend") for the profile's uid.
 */
public class ZoneDataLoaderFactory {
    private static final String URL = "https://api.appservice.example/apiv2/user/recommend";

    /**
     * Each call makes a new loader with its own released flag.
     */
    public static ZoneDataLoader createLoader() {
        return new RecommendLoader();
    }

    public static ZoneInfoRenderer createRenderer(Activity activity) {
        return new ZoneInfoRenderer(activity);
    }

    private static class RecommendLoader implements ZoneDataLoader {
        /**
         * Once set, neither the success path nor the error path reaches the callback. Nothing
         * resets it, so a released loader also stays silent for any later load.
         */
        private boolean released;

        @Override
        public void load(Context context, String uid, final Callback callback) {
            Map<String, String> params = new HashMap<>();
            params.put("session_key", UserManager.getCurrentUser(context).getToken());
            params.put("uid", uid);
            RequestQueueHolder.getQueue(context).add(new HttpRequest(Request.Method.POST, URL, params, response -> {
                if (released) {
                    return;
                }
                try {
                    // A body that is not JSON, or a missing or non-array "data", throws here and
                    // is reported through onError instead of onLoaded.
                    String data = new JSONObject((String) response).getJSONArray("data").toString();
                    List<MineInfo> infos = new Gson().fromJson(data, new TypeToken<List<MineInfo>>() {
                    }.getType());
                    callback.onLoaded(infos);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }, error -> {
                if (!released) {
                    callback.onError(error);
                }
            }));
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
