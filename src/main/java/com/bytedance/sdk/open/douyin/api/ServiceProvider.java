/*
 * Declares one getter for each of four services, host info, network, image and event, so that an
 * implementer supplies all four through a single object.
 */
package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;

public interface ServiceProvider {
    OpenHostInfoService getHostInfoService();
    OpenNetworkService getNetworkService();
    OpenImageService getImageService();
    OpenEventService getEventService();
}
