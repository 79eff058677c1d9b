package com.ss.android.videoweb.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Where the landing page's ad events go: tag, label, ad and group ids, extra data.
 */
public interface AdEventListener {
    void onAdEvent(Context context, String tag, String label, long adId, long groupId, JSONObject extra);
}
