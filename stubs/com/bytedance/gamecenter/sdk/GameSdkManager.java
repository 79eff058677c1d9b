/* Stand-in for the game-center SDK's entry (not served by any registry). A game-distribution (ad) service, so a
   plain one: it was never set up here, so its info is empty. */
package com.bytedance.gamecenter.sdk;

import org.json.JSONObject;

public class GameSdkManager {
    private static final GameSdkManager INSTANCE = new GameSdkManager();

    public static GameSdkManager getInstance() {
        return INSTANCE;
    }

    public JSONObject getSdkInfo() {
        return new JSONObject();
    }
}
