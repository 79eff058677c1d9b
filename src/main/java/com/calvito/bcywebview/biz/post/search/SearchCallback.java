package com.calvito.bcywebview.biz.post.search;

/**
 * Hands a search's raw answer back to the screen that asked: the response text, and whether the
 * drop-down should open for it.
 */
public interface SearchCallback {
    void onResult(String response, boolean isSuccess);
}
