/*
 * Shows one comic page image through XImageLoader with no fade and the small cache. It passes a
 * fresh ComicReaderCacheKeyProvider as caller context and wraps the caller's callback in a
 * ComicReaderImageCallback.
 */
package com.garnomex.biz.comic.reader

import android.widget.ImageView
import com.garnomex.comic.ComicImageLoader
import com.garnomex.comic.model.ComicItem
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest

class ComicReaderImageLoader(private val resizeEnabled: Boolean, private val sizeEnabled: Boolean, private val activity: ComicReaderActivity) : ComicImageLoader {
    override fun loadImage(view: ImageView, item: ComicItem?, callback: ComicImageLoader.ImageLoadCallback?) {
        val options = CommonImageOptions()
        options.fadeDuration = 0
        // Resizing needs both flags plus a positive count and type on the item; otherwise the
        // image loads at its own size.
        if (resizeEnabled && sizeEnabled && item != null && item.count > 0 && item.type > 0) {
            options.setResizeOptions(ResizeOptions(item.count, item.type, 15000f))
        }
        options.setCacheChoice(ImageRequest.CacheChoice.SMALL)
        options.callerContext = ComicReaderCacheKeyProvider(activity)
        XImageLoader.getInstance().displayImage(item?.url, view, options, ComicReaderImageCallback(item, callback, activity))
    }

    /**
     * Returns whatever App.debug() returns, regardless of the item or the flags.
     */
    override fun isLoadEnabled(): Boolean {
        return App.debug()
    }
}
