package com.bytedance.awemeopen.servicesapi.device;

import android.content.Context;

import com.bytedance.bdp.bdpbase.service.BdpService;

/**
 * Device facts the host may read under its privacy rules.
 */
public interface AoBpeaDeviceInfoService extends BdpService {
    String getNetworkState(Context context);
}
