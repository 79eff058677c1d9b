/*
 * Direct share component set through CertSdk.setShareSdk; while it is set, CertSdk forwards share
 * calls and token lookups to it.
 */
package com.ss.android.cert.manager.share;

import android.content.Context;

import com.ss.android.cert.manager.callback.ResultCallback;

import java.util.Map;

import org.json.JSONObject;

public interface ShareSdk extends ShareAvailability {

    void init(Context context);

    void share(Map<String, String> args, ResultCallback callback);

    String getShareToken(Context context);

    JSONObject getSettings();
}
