/*
 * Forwards video engine events to AppLog: each onEvent takes the JSONArray from
 * VideoEventManager.instance.popAllEvents and records every element as a misc log under
 * "video_playq".
 */
package com.garnomex.lib.videocore.audiofocus;

import android.content.Context;

import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.common.applog.AppLog;
import com.ss.ttvideoengine.log.VideoEventListener;
import com.ss.ttvideoengine.log.VideoEventManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoEventLogger implements VideoEventListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;

    public VideoEventLogger(Context context) {
        // Stores the application context, not the one passed in; a null argument throws
        // NullPointerException.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24493).isSupported) {
            return;
        }
        JSONArray jsonArray = VideoEventManager.instance.popAllEvents();
        // Nothing is logged when the array or App.context() is null, though the logging itself
        // uses the stored context.
        if (jsonArray != null && App.context() != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AppLog.recordMiscLog(context, "video_playq", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onEventV2(String event) {

    }
}
