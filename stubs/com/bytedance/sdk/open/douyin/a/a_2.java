// Stand-in for the Douyin open SDK (not served by any registry): the API object's state queries. No Douyin app is
// installed here, so none is signed in or supports a request, and there is no auth code.
package com.bytedance.sdk.open.douyin.a;

public interface a_2 {
    /** Whether the Douyin app is installed. */
    boolean e();

    /** Whether the Douyin app has a signed-in user. */
    boolean b();

    /** Whether the installed Douyin app takes the in-app authorization request. */
    boolean m();

    /** The auth code of the last authorization. */
    String f();
}
