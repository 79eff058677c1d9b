/*
 * Listener told when a web page is ready.
 */
package com.garnomex.biz.web.callback;

public interface WebPageCallback {
    public void onPageReady();
}
