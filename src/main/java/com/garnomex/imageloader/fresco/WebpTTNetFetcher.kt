/*
 * Extends the TTNet fetcher so each fetch state rewrites its URI before download: for hosts listed
 * in webpHosts, ".image" is replaced by ".webp".
 */
package com.garnomex.imageloader.fresco

import android.net.Uri
import com.garnomex.imageloader.ImageLoaderConfigManager
import com.garnomex.lib.base.utils.CollectionUtils
import com.bytedance.common.utility.StringUtils
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.ProducerContext
import com.facebook.net.FrescoTTNetFetcher

class WebpTTNetFetcher : FrescoTTNetFetcher() {
    override fun createFetchState(
        consumer: Consumer<EncodedImage?>, producerContext: ProducerContext
    ): TTNetFetchState {
        return WebpFetchState(consumer, producerContext)
    }

    class WebpFetchState(consumer: Consumer<EncodedImage?>, producerContext: ProducerContext) :
        TTNetFetchState(consumer, producerContext) {

        private fun rewriteToWebp(uri: Uri?): Uri? {
            var result: Uri? = uri
            val needWebpHosts = ImageLoaderConfigManager.webpHosts
            if (CollectionUtils.notEmpty(needWebpHosts) && uri != null && uri.path != null) {
                val host = uri.host
                // Hosts are matched exactly against the list, unlike the suffix match used for
                // cache keys.
                if (needWebpHosts!!.contains(host)) {
                    val path = uri.path!!
                    // 动图不处理
                    // 已有签名的也不处理
                    if (!path.contains(".gif") && StringUtils.isEmpty(uri.getQueryParameter("sig"))) {
                        result = Uri.parse(uri.toString().replace(".image", ".webp"))
                    }
                }
            }

            return result
        }

        /**
         * Every read of the fetch URI goes through the rewrite, so the rewritten URL is what gets
         * requested.
         */
        override fun getUri(): Uri? {
            return rewriteToWebp(super.getUri())
        }
    }
}
