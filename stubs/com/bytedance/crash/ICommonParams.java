/*
 * Stand-in for the vendor crash SDK's common-parameter provider (not served by any registry).
 */
package com.bytedance.crash;

import java.util.List;
import java.util.Map;

public interface ICommonParams {
    Map<String, Object> getCommonParams();

    long getUserId();

    String getSessionId();

    String getDeviceId();

    List<String> getPatchInfo();

    Map<String, Integer> getPluginInfo();
}
