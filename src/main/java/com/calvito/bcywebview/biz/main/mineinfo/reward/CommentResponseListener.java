package com.calvito.bcywebview.biz.main.mineinfo.reward;

import com.android.volley.Response;
import com.calvito.bcywebview.utils.http.ResponseChecker;

import org.json.JSONObject;

/**
 * The full-screen editor's intro save: on success it goes back to the rewards; otherwise the server's message is
 * shown and the intro may be sent again.
 */
class CommentResponseListener implements Response.Listener<JSONObject> {
    private final EditRewardActivity owner;

    CommentResponseListener(EditRewardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (ResponseChecker.check(response, owner)) {
            owner.backToRewards();
        } else {
            owner.isSubmitting = false;
        }
    }
}
