package com.bytedance.im.core.client.callback;

/**
 * Stand-in for the IM SDK's paged result callback (not in the tree).
 */
public interface CursorResultCallback<T> extends ResultCallback<T> {
    void onSuccess(T result, long cursor, boolean hasMore);
}
