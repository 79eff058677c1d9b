/*
 * StoryHorizontalViewPager for photo slides that keeps its own view-lookup cache in place of the
 * parent's map.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

class SlidesPhotosViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StoryHorizontalViewPager(context, attrs) {

    /**
     * 缓存已找到的view节省下findViewById的时间
     */
    private var viewCache12: HashMap<Int, View?>? = null
    /**
     * Does the same lazy lookup as the parent but on viewCache12. clearViewCache here empties only
     * this map, and views found here never go into the parent's cache.
     */
    override fun findCachedView(viewId: Int): View? {
        val cache = if (viewCache12 != null) {
            viewCache12!!
        } else {
            val cacheNew = HashMap<Int, View?>()
            viewCache12 = cacheNew
            cacheNew
        }
        var view = cache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            cache[viewId] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache12?.clear()
    }
}
