/*
 * Stand-in for the ad landing-page SDK's ad description (ad services are not rebuilt): the ad a
 * landing page belongs to, given to the page as "adInfo".
 */
package com.ss.android.adlpwebview.jsb.info;

import org.json.JSONObject;

public class AdLpInfo {
    public final long adId;
    public final String logExtra;

    public AdLpInfo(long adId, String logExtra) {
        this.adId = adId;
        this.logExtra = logExtra;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_id", adId);
            json.put("log_extra", logExtra);
        } catch (Exception ignored) {
        }
        return json;
    }
}
