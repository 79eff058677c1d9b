package com.garnomex.imageloader.util

import android.net.Uri
import android.text.TextUtils
import com.garnomex.imageloader.fresco.BcyCacheKeyFactory

/**
 * Image url helpers: two urls name the same bitmap when the image loader's cache key for both is
 * the same (so a signed url whose query changed still names the cached image).
 */
object ImageUrlUtil {

    @JvmStatic
    fun isSameBitmap(url: String?, other: String?): Boolean {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(other)) {
            return false
        }
        val key = BcyCacheKeyFactory.getCacheKey(Uri.parse(url), null)
        return !TextUtils.isEmpty(key) && key == BcyCacheKeyFactory.getCacheKey(Uri.parse(other), null)
    }
}
