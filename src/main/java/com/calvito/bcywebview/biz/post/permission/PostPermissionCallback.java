package com.calvito.bcywebview.biz.post.permission;

import org.json.JSONObject;

/**
 * The answers of a post permission request, each with the whole answer ("data" holds the rules, the message or
 * the result); a caller takes the ones it asked for.
 */
public interface PostPermissionCallback {
    default void onRuleSuccess(JSONObject data) {
    }

    default void onRuleFailure(JSONObject data) {
    }

    default void onApplySuccess(JSONObject data) {
    }

    default void onApplyFailure(JSONObject data) {
    }
}
