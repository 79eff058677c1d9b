/*
 * Receives the item id each time DiggManager records a new like state.
 */
package com.bytedance.awemeopen.domain.digg

interface DiggListener {
    fun onDiggChanged(awemeId: String)
}
