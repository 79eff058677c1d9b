/*
 * Shows the current user's circles as a horizontally scrolling feed card with a check-all link.
 * Holders are built through create, which uses CardFactory to inflate the card layout. The init
 * block then sets a horizontal layout manager and the check-all click once per holder. On each
 * bind, bindData casts the item to Feed, and bindCircles gives the list a new CircleAdapter over
 * the feed's circles, with its own SimpleImpressionManager and this card as the adapter's track
 * handler.
 */
package com.garnomex.biz.feed.main.card.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.widget.recyclerview.horizontal.HorizontalRecyclerView
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MyCircleCardHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    companion object {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmField
        val factory = CardFactory()

        /**
         * Returns the proxy's result when it reports the call as supported; otherwise returns a
         * holder inflated by the shared factory.
         */
        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup?): MyCircleCardHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, group), null, patchRedirect, true, 5497)
            return if (result.isSupported) {
                result.result as MyCircleCardHolder
            } else {
                factory.create(inflater, group)
            }
        }

        /**
         * Opens the circle page of the signed-in user by the session uid, with an empty string as
         * the last argument.
         */
        private fun onCheckAllClick(holder: MyCircleCardHolder, view: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(holder, view), null, patchRedirect, true, 5499).isSupported) {
                return
            }
            CMC.getService(ICircleService::class.java).goUserCircle(holder.context, SessionManager.getInstance().userSession.uid, "")
        }
    }

    private val circleList: HorizontalRecyclerView = itemView.findViewById(R.id.my_circle_rv)

    private val checkAllView: View = itemView.findViewById(R.id.my_circle_check_all)

    init {
        // Set once per holder; the list scrolls horizontally and is not reversed.
        circleList.layoutManager = SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        checkAllView.setOnClickListener { onCheckAllClick(this, it) }
    }

    override fun bindData(obj: Any?) {
        // A non-null item that is not a Feed throws ClassCastException here; null passes through
        // and clears the list.
        bindCircles(obj as Feed?)
    }

    fun bindCircles(feed: Feed?) {
        if (PatchProxy.proxy(arrayOf<Any?>(feed), this, patchRedirect, false, 5498).isSupported) {
            return
        }
        // Calls ListViewHolder's bindData directly, so the call does not loop back through the
        // override above.
        super.bindData(feed)
        circleList.run {
            // With no feed or no circles, this clears the previously set adapter and returns.
            val list = feed?.circleListDetail?.circles ?: run {
                this.adapter = null
                return
            }
            // A new adapter and impression manager are created on every bind, so nothing from an
            // earlier bind's adapter is reused.
            val adapter = CircleAdapter(this@MyCircleCardHolder.context, list)
            adapter.impressionManager = SimpleImpressionManager()
            adapter.trackHandler = this@MyCircleCardHolder
            this.adapter = adapter
        }
    }

    class CardFactory {

        companion object {

            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }

        fun create(inflater: LayoutInflater, group: ViewGroup?): MyCircleCardHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, group), this, patchRedirect, false, 5496)
            return if (result.isSupported) {
                result.result as MyCircleCardHolder
            } else {
                // attachToRoot is false, so the RecyclerView adds the view to group, not the
                // inflater.
                MyCircleCardHolder(inflater.inflate(R.layout.biz_feed_my_circle_card, group, false))
            }
        }
    }
}
