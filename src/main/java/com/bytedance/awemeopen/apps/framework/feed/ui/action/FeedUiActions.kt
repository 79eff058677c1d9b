package com.bytedance.awemeopen.apps.framework.feed.ui.action

import android.os.Handler
import android.os.Looper
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import java.util.Collections
import java.util.WeakHashMap

/** Actions on the feeds now open, from outside their screens (the SDK's login listener). */
object FeedUiActions {
    private val feeds = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<FeedListViewModel, Boolean>()))

    fun register(feed: FeedListViewModel) {
        feeds.add(feed)
    }

    /** Each open feed drops what it shows and loads afresh (on the main thread: the lists are LiveData). */
    fun clearFeed() {
        val open = synchronized(feeds) { feeds.toList() }
        Handler(Looper.getMainLooper()).post { open.forEach { it.startRefresh() } }
    }
}
