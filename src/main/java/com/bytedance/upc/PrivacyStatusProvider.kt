/*
 * Declares reading and writing privacy status by scene and key, plus listener registration; type
 * defaults to 0.
 */
package com.bytedance.upc

interface PrivacyStatusProvider {
    fun getPrivacyStatus(scene: String, key: String, type: Int = 0): String

    fun init()

    fun addListener(listener: EventListener)

    fun setPrivacyStatus(scene: String, key: String, type: Int = 0): Boolean
}
