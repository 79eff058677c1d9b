/*
 * Settings-fetch service contract, registered as a BdpService: given a Context and a
 * SettingsRequest, an implementation returns a SettingsResponse.
 */
package com.bytedance.awemeopen.infra.plugs.settings;

import android.content.Context;

public interface BdpAppSettingsService extends com.bytedance.bdp.bdpbase.service.BdpService {
    /**
     * 获取setting配置
     */
    SettingsResponse fetchSettings(Context context, SettingsRequest request);
}
