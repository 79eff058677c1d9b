/*
 * Hands out SharedPreferences by name: each call looks up AoKVStorageService through BdpManager
 * and asks it for that storage, using the application from AppHolder when no context is given.
 */
package com.bytedance.awemeopen.infra.base.b

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.servicesapi.storage.AoKVStorageService
import com.bytedance.bdp.bdpbase.manager.BdpManager

/*
定义: 提供SP服务接口
 */
object StorageProvider {

    @JvmStatic
    fun getPreferences(
        context: Context = AppHolder.getApplication(),
        name: String
    ): SharedPreferences {
        return BdpManager.getInstance().getService(AoKVStorageService::class.java)
            .getKVStorage(context, name)
    }
}
