/*
 * Passes an image result to the optional callback and tells the activity the item finished. A
 * success with no item does nothing, but a failure always reaches the activity, with an empty url
 * when item is null.
 */
package com.garnomex.biz.comic.reader

import com.garnomex.comic.ComicImageLoader
import com.garnomex.comic.model.ComicItem
import com.garnomex.imageloader.ImageCallback

class ComicReaderImageCallback(private val item: ComicItem?, private val callback: ComicImageLoader.ImageLoadCallback?, private val activity: ComicReaderActivity) : ImageCallback {
    override fun onSuccess() {
        val i = item ?: return
        callback?.onLoadSuccess(i.url)
        activity.onItemLoaded(i.url)
    }

    override fun onFailed(failingUri: String?, throwable: Throwable?) {
        callback?.onLoadError(item?.url, failingUri, throwable)
        activity.onItemLoaded(item?.url ?: "")
    }
}
