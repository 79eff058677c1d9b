/*
 * Declares teen-mode timing values, an asynchronous status query and password-checked switching,
 * both answered through Boolean callbacks.
 */
package com.bytedance.upc

interface TeenModeStore {
    fun getExpireTime(): Long

    fun getLastUpdateTime(): Long
    fun setLastUpdateTime(time: Long)

    fun requestStatus(callback: (Boolean) -> Unit)

    fun setTeenModeWithPassword(teenMode: Boolean, password: String, callback: (Boolean) -> Unit)

}
