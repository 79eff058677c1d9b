package com.bytedance.im.core.client.callback;

import com.bytedance.im.core.model.ErrorInfo;

/**
 * Stand-in for the IM SDK's result callback that also gets the response's status (not in the tree).
 */
public interface DetailedResultCallback<T> extends ResultCallback<T> {
    void onSuccess(T result, ErrorInfo info);
}
