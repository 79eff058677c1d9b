/*
 * Loads circle feeds through CircleFetcher and marks entries as read before passing a successful
 * result to the view. One path reads a local item-history map (item id to last read time) from the
 * KV store on an IO thread and compares it with each item's latest reply time. The other path asks
 * IItemService for read question gids when the tab type is "discuss". If read data can't be
 * obtained, the feed is still shown unmarked, and fetch errors go to the view's error method.
 * recordItemTime writes the history that the local path reads.
 */
package com.garnomex.biz.circle.home.presenter

import android.text.TextUtils
import com.garnomex.biz.circle.home.CircleFeedView
import com.garnomex.biz.circle.utils.net.CircleFetcher
import com.garnomex.commonbiz.model.CircleCustomBean
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.annotation.CircleTab
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.cmc.CMC
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CircleFeedPresenter(private val mView: CircleFeedView) : CircleFeedContract {

    override fun fetchFeeds(
            @CircleTab tabType: String?,
            circleId: String?,
            cursor: String?,
            tabInfo: CircleStatus.TabInfo?,
            lastId: String?
    ) {
        // Read marking depends on the tab info: only a "discuss" tab type gets the question read
        // lookup, and any other tab, including a null tab info, shows the feed as fetched.
        CircleFetcher.loadCustomCircle(tabType, circleId, cursor, tabInfo, lastId, DiscussFeedCallback(tabInfo, this))
    }

    override fun fetchDiscussFeeds(
            @CircleTab tabType: String?,
            circleId: String?,
            cursor: String?,
            tabInfo: CircleStatus.TabInfo?,
            lastId: String?
    ) {
        // This path marks entries from the locally stored item history rather than from the
        // question service; if that history can't be read, the feed is shown unmarked.
        CircleFetcher.loadCustomCircle(tabType, circleId, cursor, tabInfo, lastId, object : CircleFeedContract.FeedCallback {
            override fun onSuccess(bean: CircleCustomBean) {
                fun showFeed(feeds: CircleCustomBean) = mView.onCircleFeedLoaded(feeds)
                markReadByHistory(bean, ::showFeed, { showFeed(bean) })
            }

            override fun onFailure(message: String) {
                mView.onCircleFeedError(message)
            }
        })
    }

    /**
     * 讨论tab使用问题阅读记录标记已读
     */
    private class DiscussFeedCallback(
            private val tabInfo: CircleStatus.TabInfo?,
            private val presenter: CircleFeedPresenter
    ) : CircleFeedContract.FeedCallback {
        override fun onSuccess(bean: CircleCustomBean) {
            if ("discuss" == tabInfo?.type) {
                // Both outcomes show the same bean object; the success branch receives it after
                // isRead has been set on its entries.
                presenter.markQuestionRead(bean, { presenter.mView.onCircleFeedLoaded(it) }, { presenter.mView.onCircleFeedLoaded(bean) })
            } else {
                presenter.mView.onCircleFeedLoaded(bean)
            }
        }

        override fun onFailure(message: String) {
            presenter.mView.onCircleFeedError(message)
        }

    }

    /**
     * 回复/讨论，设置已读
     */
    fun recordItemTime(itemId: String?, rtime: String) {
        // A null or empty id is ignored, so no history key is written for it.
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        // The KV read, parse and write in saveHistoryEntry run on an IO thread, off the caller's
        // thread.
        Observable.create<Any> { saveHistoryEntry(rtime, itemId, it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { history -> ignoreHistory(history as Map<String, String>) }

    }
    fun loadItemHistory(callback: CircleFeedContract.HistoryCallback?) {
        // Results are delivered on the main thread; a history that parses to null arrives as
        // onHistoryFailed, and a null callback turns both outcomes into no-ops.
        Observable.create<Any> { readItemHistory(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { history -> notifyHistoryLoaded(callback, history as? Map<String, String>?) },
                        { err -> notifyHistoryFailed(callback, err) }
                )
    }

    /**
     * 标记已读，并且显示是否有新回复
     */
    private fun markReadByHistory(
            bean: CircleCustomBean,
            onLoaded: (CircleCustomBean) -> Unit,
            onFailed: () -> Unit
    ) {
        loadItemHistory(ReadHistoryCallback(bean, onLoaded, onFailed))
    }

    private fun markQuestionRead(
            bean: CircleCustomBean,
            onLoaded: (CircleCustomBean) -> Unit,
            onFailed: () -> Unit
    ) {
        // The service is looked up through CMC on each call, and its answer comes back through
        // QuestionReadCallback, which sets isRead from gid matches.
        CMC.getService(IItemService::class.java)
                .getQuestionReadHistory(QuestionReadCallback(bean, onLoaded, onFailed))
    }


    companion object {

        private fun saveHistoryEntry(rtime: String, itemId: String?, emitter: ObservableEmitter<Any>) {
            var historyType = object : TypeToken<Map<String, String>>() {}.type
            val history = KV.withID("kv_id_item_history")
            val oldHistroyJson = history.getString("kv_key_item_history", "{}")
            // Falls back to an empty map when the stored JSON parses to null.
            val historyMap = BCYGson.get().fromJson<MutableMap<String?, String>>(oldHistroyJson, historyType)
                    ?: HashMap()

            // Caps the history at 300 entries by dropping the first key in the map's iteration
            // order before adding; the drop is saved only if the write below runs.
            if (historyMap.size >= 300) {
                historyMap.remove(historyMap.keys.iterator().next())
            }
            // Both times must parse as Long, and a missing entry counts as 0. Example: with "1500"
            // stored, a new "1700" is written, while a new "1200" leaves "1500".
            val newRtime = rtime.toLong()
            val oldRtime = historyMap[itemId] ?: "0"
            if (newRtime > oldRtime.toLong()) {
                historyMap[itemId] = rtime
                KV.withID("kv_id_item_history").put("kv_key_item_history", BCYGson.get().toJson(historyMap))
            }
        }

        private fun readItemHistory(emitter: ObservableEmitter<Any>) {
            val type = object : TypeToken<Map<String, String>>() {}.type
            val history = KV.withID("kv_id_item_history")
            // A value that parses to null goes to onError below, which loadItemHistory turns into
            // onHistoryFailed.
            val oldHistoryJson = history.getString("kv_key_item_history")
            val historyMap = BCYGson.get().fromJson<Map<String, String>?>(oldHistoryJson, type)
            if (null != historyMap) {
                emitter.onNext(historyMap as Any)
            } else {
                emitter.onError(Throwable("null history!"))
            }
        }

        private fun notifyHistoryLoaded(callback: CircleFeedContract.HistoryCallback?, histroy: Map<String, String>?) =
                callback?.onHistoryLoaded(histroy)

        private fun notifyHistoryFailed(callback: CircleFeedContract.HistoryCallback?, err: Throwable?) =
                callback?.onHistoryFailed()

        private fun ignoreHistory(map: Map<String, String>) = Unit


    }

    private class ReadHistoryCallback(
            private val bean: CircleCustomBean,
            private val loaded: (CircleCustomBean) -> Unit,
            private val failed: () -> Unit
    ) : CircleFeedContract.HistoryCallback {
        override fun onHistoryLoaded(histroy: Map<String, String>?) {
            // Entries with no item id or no stored read time are skipped and keep their current
            // flags.
            bean.data.forEach { data ->
                val itemId = data?.item_detail?.item_id ?: return@forEach
                val rtime = histroy?.get(itemId) ?: return@forEach
                data.isRead = true
                // Example: a stored read time of "100" with a latestReplyTime of "150" sets
                // hasNewReply true, and "100" or less sets it false; a null reply time leaves
                // hasNewReply unchanged.
                data.item_detail?.latestReplyTime?.let { replyTime ->
                    if (replyTime.toLong() > rtime.toLong()) {
                        data.hasNewReply = true
                    } else {
                        data.hasNewReply = false
                    }
                }
            }
            loaded(bean)
        }

        override fun onHistoryFailed() {
            failed()
        }

    }

    private class QuestionReadCallback(
            private val bean: CircleCustomBean,
            private val loaded: (CircleCustomBean) -> Unit,
            private val failed: () -> Unit
    ) : IItemService.ReadHistoryCallback {
        override fun onLoaded(list: List<String>?) {
            bean.data.forEach {
                // A null gid becomes the string "null" through toString, and a null list leaves
                // every entry unread.
                val readGid = list?.firstOrNull { gid -> gid == it?.groupDetail?.gid.toString() }
                it?.isRead = readGid != null
            }
            loaded(bean)
        }

        /**
         * Hands off to the fallback, which shows the feed without touching any isRead flag.
         */
        override fun onEmpty() {
            failed()
        }

    }
}
