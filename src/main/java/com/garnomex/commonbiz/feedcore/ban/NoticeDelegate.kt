/*
 * Renders feed items as BanTagViewHolder rows and removes each row's item from the list when its
 * view detaches. Binding hands the holder its data, the context and this delegate as an
 * ItemRemover, and payload binds go to onUserBlockChanged. Removal on detach is posted to the main
 * handler and runs only if the item is still indexed. Global UserIdRequest or ProfileIdRequest
 * events update an item only when the item's author uid matches the event's userId.
 */
package com.garnomex.commonbiz.feedcore.ban

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.wrapper.FeedWrapper
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest
import com.garnomex.commonbiz.service.user.request.UserIdRequest
import com.garnomex.lib.list.SimpleDelegate

internal class NoticeDelegate : SimpleDelegate<FeedWrapper, BanTagViewHolder>(), ItemRemover {
    override fun onBindViewHolder(holder: BanTagViewHolder, data: FeedWrapper) {
        bindHolder(holder, data)
    }

    override fun onBindViewHolder(holder: BanTagViewHolder, data: FeedWrapper, payloads: MutableList<Any>) {
        bindPayloads(holder, data, payloads)
    }

    override fun onViewDetachedFromWindow(holder: BanTagViewHolder) {
        // Every detach queues a removal, so a row that scrolls off screen has its item dropped
        // from the list.
        scheduleRemove(holder)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BanTagViewHolder
            = createHolder(inflater, parent)

    override fun removeItem(holder: BanTagViewHolder) {
        // Called through ItemRemover by the holder. Unlike the detach path, it removes without
        // checking the item's index first.
        controller?.removeItem(holder.data)
    }

    override fun accept(`object`: FeedWrapper, action: Long): Boolean = acceptItem(`object`, action)

    override fun onGlobalEvent(data: FeedWrapper, event: Any) {
        handleGlobalEvent(data, event)
    }

    private fun createHolder(inflater: LayoutInflater, parent: ViewGroup): BanTagViewHolder {
        return BanTagViewHolder.create4(inflater, parent)
    }

    private fun bindHolder(holder: BanTagViewHolder, data: FeedWrapper) {
        // The cast throws if context is null, so binding requires the delegate to be attached to a
        // context.
        holder.bindItem(data, context as Context, this)
    }

    private fun bindPayloads(holder: BanTagViewHolder, data: FeedWrapper, payloads: MutableList<Any>) {
        // Each payload is passed on in order. An empty list changes nothing on the holder.
        for (payload in payloads) {
            holder.onUserBlockChanged(payload)
        }
    }

    // Removal is posted so it does not happen while the list is detaching the view.
    private fun scheduleRemove(holder: BanTagViewHolder) {
        context?.mainHandler?.post { removeHolder(this, holder) }
    }

    private fun acceptItem(`object`: FeedWrapper, action: Long): Boolean {
        // Every FeedWrapper is claimed, whatever the action value.
        return true
    }

    private fun handleGlobalEvent(data: FeedWrapper, event: Any) {
        // The base handling runs first, so the author match below only adds to it.
        super.onGlobalEvent(data, event)
        val feed = data.feed
        if (event is UserIdRequest) {
            // Both request types are handled the same way. The early return stops a second update
            // for the same event.
            if (feed.item_detail?.authorInfo?.uid == event.userId) {
                controller?.updateItem(data, event)
                return
            }
        }

        if (event is ProfileIdRequest) {
            if (feed.item_detail?.authorInfo?.uid == event.userId) {
                controller?.updateItem(data, event)
                return
            }
        }
    }

    companion object {
        // Only removes the holder's item if it is still part of the list.
        private fun removeHolder(adapter: NoticeDelegate, holder: BanTagViewHolder) {
            // A missing controller yields -1, so the removal is skipped rather than attempted.
            val index = adapter.controller?.getItemIndex(holder.data) ?: -1
            if (index < 0) {
                return
            }
            adapter.controller?.removeItem(holder.data)
        }
    }
}
