/*
 * Supplies one shared BlockConverter that fills a CollectionMoreBlock.Holder from a Feed through
 * FeedBindings.authorBinder, reusing the holder it is given or creating one when it is null.
 * getConverter returns the same instance on every call, built once when the object initialises.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

import com.calvito.bcywebview.biz.main.mineinfo.collection.delegate.CollectionMoreBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.block.BlockConverter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object CollectionConverter {
    @JvmField
    var redirector: ChangeQuickRedirect? = null

    private val CONVERTER = BlockConverter<Feed, CollectionMoreBlock.Holder> { feed, holder ->
        convertFeed(feed, holder)
    }

    fun getConverter(): BlockConverter<Feed, CollectionMoreBlock.Holder> {
        return CONVERTER
    }

    private fun convertFeed(feed: Feed, holder: CollectionMoreBlock.Holder?): CollectionMoreBlock.Holder {
        // When PatchProxy.proxy reports isSupported, its result is returned as the holder and the
        // normal conversion is skipped.
        val result = PatchProxy.proxy(arrayOf<Any?>(feed, holder), null, redirector, true, 1387)
        if (result.isSupported) {
            return result.result as CollectionMoreBlock.Holder
        }
        var convert = holder
        if (convert == null) {
            convert = CollectionMoreBlock.Holder()
        }
        FeedBindings.authorBinder.convert(feed, convert)
        return convert
    }
}
