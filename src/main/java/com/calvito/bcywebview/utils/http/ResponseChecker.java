package com.calvito.bcywebview.utils.http;

import android.content.Context;

import org.json.JSONObject;

/**
 * The legacy screens' answer check: true for status 1; other statuses are shown or lead to the
 * login page as StatusCodeUtils does.
 */
public class ResponseChecker {
    public static boolean check(String response, Context context) {
        return StatusCodeUtils.dealStatusCode(response, context);
    }

    public static boolean check(JSONObject response, Context context) {
        return check(String.valueOf(response), context);
    }

    public static boolean isSuccess(String response, Context context) {
        return check(response, context);
    }

    public static boolean isSuccess(JSONObject response, Context context) {
        return check(response, context);
    }

    public static boolean isValid(String response, Context context) {
        return check(response, context);
    }

    public static boolean isValid(JSONObject response, Context context) {
        return check(response, context);
    }

    public static boolean a(String response, Context context) {
        return check(response, context);
    }
}
