package com.bytedance.frankie;

import android.app.Application;

/**
 * Stand-in for the vendor hot-patch SDK's host configuration (not served by any registry).
 */
public interface IFrankieConfig {

    Application getApplication();

    String getUpdateVersionCode();

    String getAppId();

    String getDeviceId();

    String getChannel();

    String executePatchRequest(int flag, String urls, byte[] content, String method) throws Exception;

    boolean isMainProcess();
}
