/*
 * Keeps device, user and install ids in memory and mirrors them as one JSON string in JsonStorage,
 * falling back to that stored copy when any in-memory id is missing.
 */
package com.bytedance.upc.common.identity

import android.text.TextUtils
import com.bytedance.upc.common.storage.JsonStorage
import org.json.JSONObject

class DeviceIdentity : IdentityHolder {
    private var deviceId: String? = null
    private var userId: String? = null
    private var installId: String? = null
    private val DEVICE_ID_KEY = "deviceId"
    private val USER_ID_KEY = "userId"
    private val INSTALL_ID_KEY = "installId"

    /**
     * Empty device or install ids keep the earlier value, but userId is always overwritten, even
     * with null.
     */
    override fun save(deviceId: String?, userId: String?, installId: String?) {
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId
        }
        this.userId = userId
        if (!TextUtils.isEmpty(installId)) {
            this.installId = installId
        }
        val obj = JSONObject()
        obj.put(DEVICE_ID_KEY, this.deviceId)
        obj.put(USER_ID_KEY, this.userId)
        obj.put(INSTALL_ID_KEY, this.installId)
        JsonStorage.save(obj.toString())
    }

    override fun load(): Triple<String?, String?, String?> {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(installId)) {
            try {
                // A missing cache becomes an empty string, which JSONObject rejects; the catch
                // then returns the in-memory ids. Absent keys come back as empty strings.
                val cacheStr = JsonStorage.load() ?: ""
                val obj = JSONObject(cacheStr)
                return Triple(
                    obj.optString(DEVICE_ID_KEY),
                    obj.optString(USER_ID_KEY),
                    obj.optString(INSTALL_ID_KEY)
                )
            } catch (t: Throwable) {
            }
        }
        return Triple(deviceId, userId, installId)
    }
}
