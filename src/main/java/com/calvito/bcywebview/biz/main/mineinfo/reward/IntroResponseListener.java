package com.calvito.bcywebview.biz.main.mineinfo.reward;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The intro save's answer: on success the editor closes (the settings screen reloads on resume);
 * otherwise the server's message is shown and the intro may be sent again.
 */
class IntroResponseListener implements Response.Listener<JSONObject> {
    private final ChangeRewardActivity owner;

    IntroResponseListener(ChangeRewardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (ResponseChecker.check(response, owner)) {
            owner.finish();
        } else {
            owner.isSubmitting = false;
        }
    }
}
