/*
 * RecyclerView that scales fling speed on each axis and memoizes findViewById lookups by id.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GalleryRecyclerView @JvmOverloads constructor(
    val ctx: Context,
    attr: AttributeSet? = null,
    style: Int = 0
) : RecyclerView(ctx, attr, style) {

    /**
     * Multipliers used by fling. For example, flingXRatio 0.5 turns a 3000 px/s horizontal fling
     * into 1500, and toInt drops any fraction.
     */
    var flingXRatio = 1.0F
    var flingYRatio = 1.0F

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(
            (velocityX * flingXRatio).toInt(),
            (velocityY * flingYRatio).toInt()
        )
    }

    /**
     * 缓存已找到的view节省下findViewById的时间
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The map is created on first use. A lookup that finds nothing is stored as null but retried
     * on the next call. A found view stays cached until clearViewCache, even after it is detached.
     */
    fun findCachedView(viewId: Int): View? {
        val cache = if (viewCache != null) {
            viewCache!!
        } else {
            val cacheNew = HashMap<Int, View?>()
            viewCache = cacheNew
            cacheNew
        }
        var view = cache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            cache[viewId] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
