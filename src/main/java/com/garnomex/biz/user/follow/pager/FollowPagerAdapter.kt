/*
 * Supplies the follow screen's pager pages for the user, question and collection tabs. Each page
 * holder is created lazily from the same layout on its first instantiateItem call and kept in a
 * field. Later calls re-add the cached view instead of inflating a new one. The page view itself
 * is returned as the key object, which is why isViewFromObject compares by equality. All three
 * tabs appear only when uid belongs to the session user; anyone else sees the user tab alone.
 */
package com.garnomex.biz.user.follow.pager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.garnomex.biz.user.R
import com.garnomex.biz.user.follow.following.CollectionFollowHolder
import com.garnomex.biz.user.follow.following.FollowingPageHolder
import com.garnomex.biz.user.follow.following.GroupFollowHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.SimpleImpressionManager

class FollowPagerAdapter(
    private val context: Context,
    private val uid: String,

    private val impressionManager: SimpleImpressionManager,
    private val trackHandler: ITrackHandler?
) : PagerAdapter(), ITrackHandler {

    /**
     * Tab positions used by instantiateItem and getPageTitle. Position 0 is the only one shown
     * when viewing another user.
     */
    companion object {
        const val TAB_USER = 0
        const val TAB_QUESTION = 1
        const val TAB_COLLECTION = 2
    }

    private var userPage: FollowingPageHolder? = null
    private var questionPage: GroupFollowHolder? = null
    private var collectionPage: CollectionFollowHolder? = null

    private val inflater = LayoutInflater.from(context)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when (position) {
            TAB_USER -> {
                if (this.userPage == null) {
                    val pageView =
                        inflater.inflate(R.layout.user_layout_follow_page, container, false)
                    this.userPage =
                        FollowingPageHolder(pageView, uid, trackHandler, impressionManager)
                }

                // The holder is reused, so the same root view is added to the container again each
                // time this position is instantiated.
                container.addView(this.userPage?.rootView)
                return userPage?.rootView!!
            }

            TAB_QUESTION -> {
                if (this.questionPage == null) {
                    val pageView =
                        inflater.inflate(R.layout.user_layout_follow_page, container, false)
                    this.questionPage = GroupFollowHolder(pageView, trackHandler, impressionManager)
                }

                container.addView(this.questionPage?.itemView)
                return questionPage?.itemView!!
            }

            else -> {
                // Any position other than 0 or 1 falls through to the collection page.
                if (this.collectionPage == null) {
                    val pageView =
                        inflater.inflate(R.layout.user_layout_follow_page, container, false)
                    this.collectionPage =
                        CollectionFollowHolder(pageView, trackHandler, impressionManager)
                }

                container.addView(this.collectionPage?.itemView)
                return collectionPage?.itemView!!
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            TAB_USER -> context.getString(R.string.user_user)
            TAB_QUESTION -> context.getString(R.string.user_question)
            TAB_COLLECTION -> context.getString(R.string.user_collection)
            else -> context.getString(R.string.user_user)
        }
    }

    override fun getCount(): Int {
        // Example: viewing another user's uid gives a count of 1, so only TAB_USER is ever
        // instantiated and titled.
        return if (SessionManager.getInstance().isSelf(uid)) 3 else 1
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun handleTrackEvent(event: Event?) {

    }

    override fun setNextHandler(trackHandler: ITrackHandler?) {

    }

    /**
     * Tracking passes through this adapter to the handler given at construction. Incoming events
     * and handler changes are ignored.
     */
    override fun getNextHandler(): ITrackHandler? {
        return trackHandler
    }
}
