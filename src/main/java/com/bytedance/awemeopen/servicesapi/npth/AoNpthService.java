package com.bytedance.awemeopen.servicesapi.npth;

import com.bytedance.bdp.bdpbase.service.BdpService;

import java.util.Map;

/**
 * The crash reporter the SDK hands its tags, user data and crash callbacks to.
 */
public interface AoNpthService extends BdpService {
    void registerSdk(int aid, String version);

    void addTags(Map<? extends String, ? extends String> tags);

    void addAttachUserData(Map<? extends String, ? extends String> userData);

    void registerCrashCallback(NpthCrashCallback callback);

    void setRuntimeParams(Map<String, Object> extraInfo);

    void enableAlogCollector(String aid, NpthAlogCallback callback);
}
