package com.sina.weibo.sdk.openapi;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Test-only: the Weibo SDK's API registers through a native library that the host JVM cannot load; under Robolectric
 * it is a Weibo API with no Weibo client installed, whose calls change nothing.
 */
@Implements(WBAPIFactory.class)
public class ShadowWBAPIFactory {
    @Implementation
    protected static IWBAPI createWBAPI(Context context) {
        return (IWBAPI) Proxy.newProxyInstance(IWBAPI.class.getClassLoader(), new Class<?>[]{IWBAPI.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }
}
