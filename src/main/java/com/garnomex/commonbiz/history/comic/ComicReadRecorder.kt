/*
 * Keeps comic reading history in a local database through a DAO from ComicReadDatabase, following
 * the HistoryStore contract. Each callback method does its database work in a first block given to
 * ThreadHelper.execute and reports the outcome in a second block. A captured errMsg string carries
 * the result between the two blocks: empty means success, and anything else becomes a
 * HistoryRecordError. Saves pass through the companion saveHistory to upsertRecord, which updates
 * the row for an id or inserts a new one while capping the table size. Every method first offers
 * the call to PatchProxy and returns early when it reports the call as handled.
 */
package com.garnomex.commonbiz.history.comic

import android.text.TextUtils
import android.util.Log
import com.garnomex.commonbiz.history.a.ThreadHelper
import com.garnomex.commonbiz.history.base.HistoryRecordError
import com.garnomex.commonbiz.history.base.HistoryStore
import com.garnomex.lib.base.App
import com.bytedance.article.common.monitor.stack.b
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ComicReadRecorder : HistoryStore<ComicHistoryRecord> {
    /**
     * Fetched when the recorder is constructed, so App.context() must already be available at that
     * point; every query below goes through this DAO.
     */
    private val dao: IComicReadDao =
            ComicReadDatabase.getInstance(App.context()).dao

    override fun save(history: ComicHistoryRecord) {
        // Returns early when PatchProxy reports this numbered call as handled; otherwise the
        // HistoryStore default save runs.
        if (PatchProxy.proxy(arrayOf(history), this, patchRedirect, false, 19600).isSupported) return
        super<HistoryStore>.save(history)
    }

    override fun remove(history: ComicHistoryRecord) {
        if (PatchProxy.proxy(arrayOf(history), this, patchRedirect, false, 19592).isSupported) return
        super<HistoryStore>.remove(history)
    }

    override fun saveWithCallback(history: ComicHistoryRecord, callback: HistoryStore.HistoryCallback<ComicHistoryRecord>?) {
        if (PatchProxy.proxy(arrayOf(history, callback), this, patchRedirect, false, 19596).isSupported) return
        // Stays empty unless the first block catches a Throwable; the second block reads it, so it
        // relies on running after the first.
        var errMsg = ""
        ThreadHelper.execute({
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19585).isSupported) return@execute
            try {
                // Here this is the recorder. An empty id makes upsertRecord throw
                // IllegalArgumentException, which is caught below and reaches the callback as
                // onError.
                saveHistory(this, history)
            } catch (t: Throwable) {
                Logger.w("ComicReadRecorder", Log.getStackTraceString(t))
                // A Throwable without a message still yields a non-empty string, so that failure
                // is not read as success.
                errMsg = t.message ?: "unknown exception"
            }
        }, {
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19586).isSupported) return@execute
            // The outcome is decided by errMsg alone: any non-empty value means the first block
            // failed.
            if (errMsg.isNotEmpty()) {
                b.a("ComicReadRecorder: database error insertOrUpdate: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            } else {
                callback?.onSuccess(history)
            }
        })
    }

    override fun removeWithCallback(history: ComicHistoryRecord, callback: HistoryStore.HistoryCallback<ComicHistoryRecord>?) {
        if (PatchProxy.proxy(arrayOf(history, callback), this, patchRedirect, false, 19593).isSupported) return

        var errMsg = ""
        ThreadHelper.execute({
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19579).isSupported) return@execute

            try {
                // Only the first row matching the id is deleted. When none match, nothing is
                // deleted, the delete is still logged, and the callback still gets onSuccess.
                val results = dao.getRecord(history.id)
                if (results.isNotEmpty()) {
                    dao.delete(results[0])
                }
                Logger.d("ComicReadRecorder", "delete: $history")
            } catch (t: Throwable) {
                Logger.w("ComicReadRecorder", Log.getStackTraceString(t))
                errMsg = t.message ?: "unknown exception"
            }
        }, {
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19580).isSupported) return@execute
            if (errMsg.isNotEmpty()) {
                b.a("ComicReadRecorder: database error delete: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            } else {
                callback?.onSuccess(history)
            }
        })
    }

    override fun deleteAll(callback: HistoryStore.DeleteCallback?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 19598).isSupported) return

        var errMsg = ""
        ThreadHelper.execute({
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19581).isSupported) return@execute

            try {
                // On success a DeleteCallback gets onComplete with no record, unlike the
                // HistoryCallback methods.
                dao.deleteAll()
                Logger.d("ComicReadRecorder", "delete all")
            } catch (t: Throwable) {
                Logger.w("ComicReadRecorder", Log.getStackTraceString(t))
                errMsg = t.message ?: "unknown exception"
            }

        }, {
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19582).isSupported) return@execute
            if (errMsg.isNotEmpty()) {
                b.a("ComicReadRecorder: database error deleteAll: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            } else {
                callback?.onComplete()
            }
        })
    }

    override fun deleteByIds(ids: Collection<String>, callback: HistoryStore.DeleteCallback?) {
        if (PatchProxy.proxy(arrayOf(ids, callback), this, patchRedirect, false, 19591).isSupported) return
        var errMsg = ""
        ThreadHelper.execute({
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19583).isSupported) return@execute

            try {
                // The collection is copied into an array for the DAO call.
                dao.deleteByIds(ids.toTypedArray())
                Logger.d("ComicReadRecorder", "delete: $ids")
            } catch (t: Throwable) {
                Logger.w("ComicReadRecorder", Log.getStackTraceString(t))
                errMsg = t.message ?: "unknown exception"
            }

        }, {
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19584).isSupported) return@execute
            if (errMsg.isNotEmpty()) {
                b.a("ComicReadRecorder: database error deleteByIds: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            } else {
                callback?.onComplete()
            }
        })
    }

    /**
     * Reads the stored row for history.id and copies its read model and time onto the passed
     * object, which is changed in place.
     */
    override fun update(history: ComicHistoryRecord, callback: HistoryStore.HistoryCallback<ComicHistoryRecord>?) {
        if (PatchProxy.proxy(arrayOf(history, callback), this, patchRedirect, false, 19595).isSupported) return
        var historyResult: ComicHistoryRecord = history
        var errMsg = ""
        ThreadHelper.execute({
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19587).isSupported) return@execute
            try {
                val results = dao.getRecord(history.id)
                // With no stored row, readJson becomes null and readTime 0, and the callback
                // receives the passed object itself. With a row, the callback receives a new
                // ComicHistoryRecord built from that row's values.
                history.readJson = if (!results.isNullOrEmpty()) results[0].comicReadModel else null
                history.readTime = if (!results.isNullOrEmpty()) results[0].time else 0L
                Logger.d("ComicReadRecorder", "query: $history")
                results.firstOrNull()?.let {
                    historyResult = ComicHistoryRecord(history.id, it.comicReadModel, it.time)
                }
            } catch (t: Throwable) {
                Logger.w("ComicReadRecorder", Log.getStackTraceString(t))
                errMsg = t.message ?: "unknown exception"
            }
        }, {
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19588).isSupported) return@execute
            if (errMsg.isNotEmpty()) {
                b.a("ComicReadRecorder: database error query: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            } else {
                callback?.onSuccess(historyResult)
            }
        })
    }

    override fun queryRelated(history: ComicHistoryRecord, callback: HistoryStore.HistoryCallback<Collection<ComicHistoryRecord>?>?) {
        if (PatchProxy.proxy(arrayOf(history, callback), this, patchRedirect, false, 19597).isSupported) return
        // Replaced by the mapped records only when the query succeeds; on failure the callback
        // gets onError instead.
        var results: Collection<ComicHistoryRecord> = emptyList()
        var errMsg = ""
        ThreadHelper.execute({
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19589).isSupported) return@execute
            try {
                // Loads every stored record and maps each one to a ComicHistoryRecord keyed by
                // comicId; the history argument plays no part in the query.
                val all = dao.getAllRecords()
                results = all.map { p -> ComicHistoryRecord(p.comicId, p.comicReadModel, p.time) }
            } catch (t: Throwable) {
                Logger.w("ComicReadRecorder", Log.getStackTraceString(t))
                errMsg = t.message ?: "unknown exception"
            }
        }, {
            if (PatchProxy.proxy(arrayOf<Any>(), this, null, false, 19590).isSupported) return@execute
            if (errMsg.isNotEmpty()) {
                b.a("ComicReadRecorder: database error queryRelated: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            } else {
                callback?.onSuccess(results)
            }
        })
    }

    /**
     * Reached only through saveHistory from saveWithCallback's first block, so any exception
     * thrown here is caught there.
     */
    private fun upsertRecord(history: ComicHistoryRecord) {
        if (PatchProxy.proxy(arrayOf(history), this, patchRedirect, false, 19599).isSupported) return

        // TextUtils.isEmpty treats null and an empty id alike, so both are rejected before any
        // query runs.
        if (TextUtils.isEmpty(history.id)) {
            throw IllegalArgumentException("illegal video data: $history")
        }

        // A non-empty result updates the first matching row in place with the new read model and
        // time. A null or empty result makes takeIf yield null, so control falls through to the
        // insert branch after ?:.
        dao.getRecord(history.id).takeIf { !it.isNullOrEmpty() }?.let {
            Logger.d("ComicReadRecorder", "update: $history")
            val result = it[0]
            result.comicReadModel = history.readJson
            result.time = history.readTime
            dao.update(result)
        }
                ?: dao.getAllRecords().let {
                    // once more than 500 records are stored, drop the first one before inserting
                    if (it.size > 500) {
                        // With 500 rows stored nothing is dropped, and the insert makes 501. With
                        // 501 rows, one is dropped and the insert keeps the count at 501, so the
                        // table settles at 501 rows. Which row goes depends on the order
                        // getAllRecords returns.
                        dao.delete(it[0])
                    }
                    Logger.d("ComicReadRecorder", "insert: $history")
                    dao.insert(com.garnomex.commonbiz.history.comic.ComicReadRecord(history.id, history.readJson, history.readTime))
                }
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        private fun saveHistory(recorder: ComicReadRecorder, history: ComicHistoryRecord) {
            // Static helper that takes the recorder explicitly and hands the record to its private
            // upsertRecord.
            if (PatchProxy.proxy(arrayOf(recorder, history), null, patchRedirect, true, 19594).isSupported) return
            recorder.upsertRecord(history)
        }
    }

}
