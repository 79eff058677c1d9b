package com.bytedance.services.app.common.context.api;

import android.content.Context;

/**
 * Stand-in for the vendor app-context service interface (not served by any registry): the
 * application implements it (its identity, versions and AB values) and the update SDK's config takes it.
 */
public interface AppCommonContext {
    Context getContext();

    String getStringAppName();

    String getAppName();

    String getVersion();

    String getChannel();

    String getTweakedChannel();

    int getVersionCode();

    String getFeedbackAppKey();

    String getSdkAppId();

    String getDeviceId_2();

    int getUpdateVersionCode();

    int getManifestVersionCode();

    String getManifestVersion();

    int getAid();

    String getAbVersion();

    String getAbClient();

    String getAbFeature();

    long getAbFlag();

    String getAbGroup();
}
