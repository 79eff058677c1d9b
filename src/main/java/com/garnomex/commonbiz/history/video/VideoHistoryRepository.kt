/*
 * Stores per-video playback progress through a database DAO and returns it through the
 * HistoryStore callback interface. Each callback-based operation runs its database work in the
 * first block passed to ThreadHelper.runAsync and records any exception message in a local errMsg.
 * The second block then reports onSuccess while errMsg is still empty, or onError with a
 * HistoryRecordError otherwise. Writes go through upsertRecord, which updates the existing row for
 * an id or inserts a new one after trimming the table. Every method begins with a PatchProxy.proxy
 * check and returns at once when that reports isSupported.
 */
package com.garnomex.commonbiz.history.video

import android.text.TextUtils
import android.util.Log
import com.garnomex.commonbiz.history.a.ThreadHelper
import com.garnomex.commonbiz.history.base.HistoryRecordError
import com.garnomex.commonbiz.history.base.HistoryStore
import com.garnomex.lib.base.App
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

private const val TAG = "VideoRecorder"

class VideoHistoryRepository : HistoryStore<VideoHistoryItem> {

    /**
     * Obtained once per repository from the VideoRecordDatabase instance for the application
     * context; every read and write below goes through it.
     */
    private val dao: IVideoRecordTimeDao = VideoRecordDatabase.getInstance(App.context()).dao

    override fun saveWithCallback(history: VideoHistoryItem, callback: HistoryStore.HistoryCallback<VideoHistoryItem>?) {
        if (PatchProxy.proxy(arrayOf(history, callback), this, changeQuickRedirect, false, 19685).isSupported) return
        // Left empty unless upsertRecord throws. A throw with a null message still yields the
        // non-empty fallback text, so it leads to onError.
        var errMsg = ""

        ThreadHelper.instance.runAsync({
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19671).isSupported) return@runAsync

            try {
                upsertRecord(history)
            } catch (e: Throwable) {
                Logger.w(TAG, Log.getStackTraceString(e))
                errMsg = e.message ?: "unknown exception"
            }
        }, {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19672).isSupported) return@runAsync

            // The outcome is decided only from errMsg, which the first block may have set.
            if (errMsg.isEmpty()) {
                callback?.onSuccess(history)

            } else {
                com.bytedance.article.common.monitor.stack.b.a("VideoRecorder: database error insertOrUpdate: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            }
        })
    }

    override fun update(history: VideoHistoryItem, callback: HistoryStore.HistoryCallback<VideoHistoryItem>?) {
        if (PatchProxy.proxy(arrayOf(history, callback), this, changeQuickRedirect, false, 19679).isSupported) return
        var errMsg = ""

        ThreadHelper.instance.runAsync({
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19673).isSupported) return@runAsync

            try {
                val records: MutableList<VideoRecordTime>? = dao.getRecordById(history.id)
                // A null or empty result sets progress to 0 rather than keeping the caller's
                // value. When rows exist, the first row's recordTime wins, so a stored 120 makes
                // progress 120. The item is changed in place, and that same object goes to
                // onSuccess.
                history.progress = if (records != null && !records.isEmpty()) records!![0].recordTime else 0
                Logger.d(TAG, "query: $history")
            } catch (e: Throwable) {
                Logger.w(TAG, Log.getStackTraceString(e))
                errMsg = e.message ?: "unknown exception"
            }
        }, {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19674).isSupported) return@runAsync

            if (errMsg.isEmpty()) {
                callback?.onSuccess(history)
            } else {
                com.bytedance.article.common.monitor.stack.b.a("VideoRecorder: database error query: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            }
        })
    }

    override fun queryRelated(vrd: VideoHistoryItem, callback: HistoryStore.HistoryCallback<Collection<VideoHistoryItem>?>?) {
        if (PatchProxy.proxy(arrayOf(vrd, callback), this, changeQuickRedirect, false, 19681).isSupported) return
        // Stays empty when the query throws, so onError is then the only signal. On success it
        // holds one VideoHistoryItem per stored row, built from vid and recordTime.
        var records: List<VideoHistoryItem> = emptyList()
        var errMsg = ""

        ThreadHelper.instance.runAsync({
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19675).isSupported) return@runAsync

            try {
                val rs = dao.allRecords
                records = rs.map {
                    VideoHistoryItem(it.vid, it.recordTime)
                }
            } catch (e: Throwable) {
                Logger.w(TAG, Log.getStackTraceString(e))
                errMsg = e.message ?: "unknown exception"
            }
        }, {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 19676).isSupported) return@runAsync

            if (errMsg.isEmpty()) {
                callback?.onSuccess(records)
            } else {
                com.bytedance.article.common.monitor.stack.b.a("VideoRecorder: database error queryRelated: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            }
        })
    }

    override fun removeWithCallback(history: VideoHistoryItem, callback: HistoryStore.HistoryCallback<VideoHistoryItem>?) {
        if (PatchProxy.proxy(arrayOf(history, callback), this, changeQuickRedirect, false, 19683).isSupported) return
    }

    /**
     * remove, deleteAll, deleteByIds and save add only the proxy check and then defer to
     * HistoryStore's own implementations.
     */
    override fun remove(history: VideoHistoryItem) {
        if (PatchProxy.proxy(arrayOf(history), this, changeQuickRedirect, false, 19678).isSupported) return
        super.remove(history)
    }

    override fun deleteAll(callback: HistoryStore.DeleteCallback?) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 19684).isSupported) return
        super.deleteAll(callback)
    }

    override fun deleteByIds(ids: Collection<String>, callback: HistoryStore.DeleteCallback?) {
        if (PatchProxy.proxy(arrayOf(ids, callback), this, changeQuickRedirect, false, 19677).isSupported) return
        super.deleteByIds(ids, callback)
    }

    override fun save(history: VideoHistoryItem) {
        if (PatchProxy.proxy(arrayOf(history), this, changeQuickRedirect, false, 19686).isSupported) return
        super.save(history)
    }

    /**
     * Throws IllegalArgumentException for an empty id or a negative progress, and saveWithCallback
     * turns that message into the error callback. A progress of 0 is accepted and stored.
     */
    private fun upsertRecord(vrd: VideoHistoryItem) {
        if (PatchProxy.proxy(arrayOf(vrd), this, changeQuickRedirect, false, 19682).isSupported) return

        if (!TextUtils.isEmpty(vrd.id) && vrd.progress >= 0) {
            val rs = dao.getRecordById(vrd.id)

            // Only the first row returned for the id is updated; any further rows with that id
            // keep their old time.
            if (rs != null && rs.isNotEmpty()) {
                Logger.d(TAG, "update: $vrd")
                val p = rs[0]
                p.recordTime = vrd.progress
                dao.update(p)
            } else {
                // keep the table bounded by dropping the first stored record
                val all = dao.allRecords
                // At most one row is removed per insert. With 500 rows nothing is deleted and the
                // insert makes 501. With 501 rows one is deleted and the insert brings the count
                // back to 501, so this path never grows the table past 501.
                if (all.size > 500) {
                    dao.delete(all[0])
                }

                Logger.d(TAG, "insert: $vrd")
                dao.insert(VideoRecordTime(vrd.id, vrd.progress))
            }
        } else {
            throw IllegalArgumentException("illegal video data: $vrd")
        }
    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
