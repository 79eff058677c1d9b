package com.bytedance.im.core.client.callback;

import com.bytedance.im.core.model.ErrorInfo;

/**
 * Stand-in for the IM SDK's result callback (not in the tree).
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo error);
}
