/*
 * Receives JS bridge traffic: calls from the page, with or without JSON parameters, and the
 * responses sent back to it.
 */
package com.ss.android.adwebview;

import com.ss.android.adwebview.base.JsMessage;

import org.json.JSONObject;

public interface JsCallback {

    void onJsCall(JsMessage jsMessage);

    void onJsCallWithParams(JSONObject jsonObject, JsMessage channel);

    void onJsRespond(JsMessage jsRespond);

    @Deprecated
    void onJsRespondWithParams(JSONObject jsonObject, JsMessage channel);

}
