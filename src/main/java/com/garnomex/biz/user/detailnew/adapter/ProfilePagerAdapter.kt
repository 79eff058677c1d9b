/*
 * Supplies a three-page ViewPager adapter for the item, collection and question tabs, each page
 * backed by a follow-list holder built on the same layout. Pages are created on first
 * instantiation, kept in fields and reused. destroyItem only detaches a view, so re-showing a page
 * attaches the same holder and view again. The root view returned by instantiateItem serves as the
 * page key for isViewFromObject. setPrimaryItem records the visible position, which refreshPage
 * uses by default. It also acts as a track handler that reports trackHandler as the next handler
 * and ignores events passed to it directly.
 */
package com.garnomex.biz.user.detailnew.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.garnomex.biz.user.R
import com.garnomex.biz.user.follow.following.CollectionFollowHolder
import com.garnomex.biz.user.follow.following.FavoritePage
import com.garnomex.biz.user.follow.following.GroupFollowHolder
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ProfilePagerAdapter
(context: Context, private val impressionManager: SimpleImpressionManager,
 private val trackHandler: ITrackHandler?, private val enableFooter: Boolean) : PagerAdapter(), ITrackHandler {

    // These caches are never cleared, so each page holder and its loaded state survive the page
    // scrolling out of view.
    private var itemPage: FavoritePage? = null
    private var questionPage: GroupFollowHolder? = null
    private var collectionPage: CollectionFollowHolder? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    // The order must match the TAB_ constants: index 0 is item, 1 is collection and 2 is question.
    // These strings are resolved once, at construction.
    private val tabTitles = arrayListOf(
        App.context().getString(R.string.user_item),
        App.context().getString(R.string.user_collection),
        App.context().getString(R.string.user_question),
    )
    // Updated by setPrimaryItem; starts at 0, the item tab.
    private var currentPosition = 0

    override fun getPageTitle(position: Int): CharSequence? {
        return getTabTitle(position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes only the view; the cached holder keeps it, so instantiateItem can attach it
        // again.
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val proxy = PatchProxy.proxy(arrayOf<Any>(container, position), this, changeQuickRedirect, false, 13966)
        if (proxy.isSupported) {
            return proxy.result as Any
        }
        if (position == TAB_ITEM) {
            if (itemPage == null) {
                val itemView = inflater.inflate(R.layout.user_layout_follow_page, container, false)
                itemPage = FavoritePage(itemView, trackHandler, impressionManager, enableFooter)
            }
            container.addView(itemPage?.itemView)
            // The page's root view is returned as the key object, which makes the equality check
            // in isViewFromObject match.
            return itemPage?.itemView!!
        }


        if (position == TAB_QUESTION) {
            if (questionPage == null) {
                val questionView = inflater.inflate(R.layout.user_layout_follow_page, container, false)
                questionPage = GroupFollowHolder(questionView, trackHandler, impressionManager, enableFooter)
            }
            container.addView(questionPage?.itemView)
            return questionPage?.itemView!!
        }

        // Any position that is neither TAB_ITEM nor TAB_QUESTION ends here; with a count of three,
        // that is only position 1, TAB_COLLECTION.
        if (collectionPage == null) {
            val collectionView = inflater.inflate(R.layout.user_layout_follow_page, container, false)
            collectionPage = CollectionFollowHolder(collectionView, trackHandler, impressionManager, enableFooter)
        }
        container.addView(collectionPage?.itemView)
        return collectionPage?.itemView!!

    }

    fun getTabTitle(position: Int): String {
        val proxy = PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 13967)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // A position outside 0..2 makes the list lookup throw IndexOutOfBoundsException.
        return tabTitles[position]
    }

    /**
     * @return the number of pages to display
     */
    override fun getCount(): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13963)
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // Always three, the size of tabTitles.
        return tabTitles.size
    }

    /**
     * @return true if the value returned from [instantiateItem] is associated with the given view,
     * false otherwise.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any>(view, obj), this, changeQuickRedirect, false, 13968)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Matches because instantiateItem returns the page's root view itself.
        return view == obj
    }

    /**
     * get the next handler in chain
     */
    override fun getNextHandler(): ITrackHandler? {
        return trackHandler
    }

    // The argument is ignored; the next handler is always the trackHandler given at construction.
    override fun setNextHandler(trackHandler: ITrackHandler?) {

    }

    // Events handed straight to this adapter are dropped.
    override fun handleTrackEvent(event: Event?) {

    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        if (PatchProxy.proxy(arrayOf<Any>(container, position, `object`), this, changeQuickRedirect, false, 13962).isSupported) {
            return
        }
        super.setPrimaryItem(container, position, `object`)
        // Remembers the visible page so a bare refreshPage() call targets it.
        currentPosition = position
    }

    // The default is read at call time, so it is the last primary position. The item page is
    // refreshed and the other two are reloaded. A page that was never instantiated, or a position
    // outside the three tabs, leaves everything unchanged.
    fun refreshPage(position: Int=currentPosition) {
        if (PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 13964).isSupported) {
            return
        }
        when (position) {
            TAB_ITEM -> {
                itemPage?.refresh()
            }
            TAB_QUESTION -> {
                questionPage?.reload()
            }
            TAB_COLLECTION -> {
                collectionPage?.reload()
            }
        }

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * These values are also indexes into tabTitles, so changing one requires reordering that
         * list.
         */
        const val TAB_ITEM: Int = 0
        const val TAB_COLLECTION: Int = 1
        const val TAB_QUESTION: Int = 2
    }
}
