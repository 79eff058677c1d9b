package com.bytedance.awemeopen.servicesapi.context;

import android.app.Application;

import com.bytedance.awemeopen.servicesapi.network.PpeConfigs;
import com.bytedance.bdp.bdpbase.service.BdpService;

/**
 * What the host app tells the SDK about itself; the host registers its implementation with BdpManager.
 */
public interface AoHostService extends BdpService {
    Application getApplication();

    String getAppId();

    String getAppName();

    String getChannel();

    String getVersionName();

    int getVersionCode();

    int getBuildNumber();

    String getDeviceKey();

    String getLocale();

    PpeConfigs getNetworkClient();

    boolean isDebug();
}
