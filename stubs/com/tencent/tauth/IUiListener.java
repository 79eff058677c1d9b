// Stand-in for the QQ connect SDK (a sign-in and share service, not served by any registry): the listener of its calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
