// Stand-in for the Douyin open SDK (not served by any registry): its API object.
package com.bytedance.sdk.open.douyin.api;

public interface a_2 extends com.bytedance.sdk.open.douyin.a.a_2 {
    /** Reads an intent Douyin started the entry activity with and hands what it holds to the handler. */
    boolean a(android.content.Intent intent, com.bytedance.sdk.open.aweme.a.b.a_2 handler);

    /** Opens Douyin's authorization page; false when no Douyin app can take the request. */
    boolean authorize(com.bytedance.sdk.open.aweme.authorize.model.Authorization.Request request);
}
