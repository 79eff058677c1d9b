package com.bytedance.awemeopen.servicesapi.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdp.bdpbase.service.BdpService;

/**
 * Key-value storage the host gives the SDK.
 */
public interface AoKVStorageService extends BdpService {
    SharedPreferences getKVStorage(Context context, String name);
}
