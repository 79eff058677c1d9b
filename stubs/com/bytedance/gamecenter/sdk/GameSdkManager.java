/* Stand-in for the game-center SDK's entry (not served by any registry). A game-distribution (ad) service, so a
   plain one: it was never set up here, so its info is empty. */
package com.bytedance.gamecenter.sdk;

import android.content.Context;

import org.json.JSONObject;

public class GameSdkManager {
    private static final GameSdkManager INSTANCE = new GameSdkManager();
    private Context context;

    public static GameSdkManager getInstance() {
        return INSTANCE;
    }

    /** The host's set-up: the context is kept; nothing is fetched. */
    public void init(Context context) {
        this.context = context;
    }

    public JSONObject getSdkInfo() {
        return new JSONObject();
    }
}
