/*
 * Pipeline step that drops update packages whose channel metadata says updates are not allowed,
 * then passes the rest along. Metadata for each access key comes from MetaDataManager.metaDataMap,
 * or from getChannelMetaData when that map has none. A package with no metadata for its key or
 * channel is kept.
 */
package com.bytedance.geckox.filter

import com.bytedance.geckox.meta.MetaDataManager
import com.bytedance.geckox.model.UpdatePackage
import com.bytedance.pipeline.Chain
import com.bytedance.pipeline.Interceptor

class AllowUpdateFilter : Interceptor<MutableList<UpdatePackage>>() {
    override fun filterPackages(chain: Chain<MutableList<UpdatePackage>>, packages: MutableList<UpdatePackage>): Any? {
        // A list iterator allows packages to be removed during the walk without a
        // ConcurrentModificationException.
        val iterator = packages.listIterator()
        while (iterator.hasNext()) {
            //通过云控的数据判断是否允许下载
            val updatePackage = iterator.next()
            val accessKey = updatePackage.accessKey
            val accessKeyDataMap =
                MetaDataManager.metaDataMap[accessKey] ?: MetaDataManager.getChannelMetaData(accessKey)
            accessKeyDataMap?.let { channelMetaDataMap ->
                val channelMetaDataItem = channelMetaDataMap[updatePackage.channel]
                channelMetaDataItem?.let {
                    if (!it.allowUpdate) {
                        iterator.remove()
                    }
                }
            }
        }
        // When every package has been removed, the chain stops here and returns null, so later
        // interceptors do not run.
        return if (packages.isEmpty()) null else chain.proceed(packages)
    }
}
