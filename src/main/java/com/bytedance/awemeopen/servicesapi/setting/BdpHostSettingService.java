package com.bytedance.awemeopen.servicesapi.setting;

import com.bytedance.bdp.bdpbase.service.BdpService;

import java.util.List;

/**
 * The host's settings service; the SDK tells it which experiment ids were exposed.
 */
public interface BdpHostSettingService extends BdpService {
    void updateExposeVids(List<String> vids);
}
