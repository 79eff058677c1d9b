package com.calvito.bcywebview.biz.picshow;

/** The answer of an ApiRequest: the body as text, or the error's text (empty when the server gave none). */
public interface ApiCallback {
    void onSuccess(String response);

    void onError(String response);
}
