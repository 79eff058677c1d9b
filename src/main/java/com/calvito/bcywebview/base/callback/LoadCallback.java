package com.calvito.bcywebview.base.callback;

/**
 * What a paged loader tells its screen: a page is in, the request failed, the server refused it,
 * or the first page is empty.
 */
public interface LoadCallback {
    void onLoadComplete();

    void onLoadFailed(String msg);

    void onEmptyError(String msg);

    void onNoMoreData();
}
