/*
 * Creates DouyinPlatform instances from a client key given at construction. createPlatform and
 * createDouyinPlatform each return a new instance, while registerPlatform calls AuthTracker.init
 * and then registers one in ServiceRegistry under DouyinAuthPlatform. DouyinAuthActivity looks up
 * that same DouyinAuthPlatform key and closes when it finds nothing.
 */
package com.bytedance.sdk.account.platform.douyin;

import android.content.Context;

import com.bytedance.sdk.account.platform.core.AuthTracker;
import com.bytedance.sdk.account.platform.core.PlatformCreator;
import com.bytedance.sdk.account.platform.core.PlatformFactory;
import com.bytedance.sdk.account.platform.core.ServiceRegistry;
import com.bytedance.sdk.account.platform.api.DouyinAuthPlatform;
import com.bytedance.sdk.account.platform.api.Platform;

public class DouyinPlatformFactory implements PlatformCreator, PlatformFactory<DouyinAuthPlatform> {
    private String clientKey;

    public DouyinPlatformFactory(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Each call returns a new instance built with the stored key.
     */
    public DouyinAuthPlatform createDouyinPlatform(Context context) {
        return new DouyinPlatform(clientKey);
    }

    @Override
    public void registerPlatform(Context context) {
        // AuthTracker.init runs before registration, so the tracker is set up by the time the
        // platform can be looked up.
        AuthTracker.init();
        ServiceRegistry.register(DouyinAuthPlatform.class, new DouyinPlatform(clientKey));
    }

    @Override
    public Platform createPlatform(Context context) {
        return createDouyinPlatform(context);
    }
}
