/* Stand-in for the game-center SDK's app download controller (not served by any registry). A game-distribution
   (ad) download service, so a plain one: no game is downloaded, subscribed or ordered here; the page's requests are
   taken and nothing is sent back. */
package com.bytedance.gamecenter.base;

import android.content.Context;

import org.json.JSONObject;

public class AppDownloadController {

    public AppDownloadController(Context context, JsEventSender sender) {
    }

    public void downloadApp(Context context, JSONObject data) {
    }

    public void preconnect(Context context, JSONObject data) {
    }

    public void cancelDownload(Context context, JSONObject data) {
    }

    public void subscribeApp(Context context, JSONObject data, Object callback) {
    }

    public void unsubscribeApp(Context context, JSONObject data) {
    }

    public void orderApp(Context context, JSONObject data) {
    }

    public void getDownloadList(Context context, JSONObject data) {
    }

    public void pause() {
    }

    public void resume(Context context) {
    }

    public void release() {
    }
}
