/*
 * Told the item id each time CollectManager records a confirmed change of collect state.
 */
package com.bytedance.awemeopen.domain.collect

interface CollectListener {
    fun onCollectChanged(aid: String?)
}
