/*
 * Listener for web view scroll changes, given the new and old horizontal and vertical offsets.
 */
package com.garnomex.biz.web.callback;

public interface WebScrollCallback {
    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
