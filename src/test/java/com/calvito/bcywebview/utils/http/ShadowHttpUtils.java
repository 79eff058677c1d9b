package com.calvito.bcywebview.utils.http;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: HttpUtils' four values come from the app's native "random" library, which is in no file of the
 * tree and does not load on the host JVM. Under Robolectric they are absent (null), as before
 * initNativeValues has run.
 */
@Implements(HttpUtils.class)
public class ShadowHttpUtils {

    @Implementation
    protected static String getEncodeNum() {
        return null;
    }

    @Implementation
    protected static String getWeibo() {
        return null;
    }

    @Implementation
    protected static String getQQ() {
        return null;
    }

    @Implementation
    protected static String getWeixin() {
        return null;
    }
}
