/*
 * Persists novel reading positions through a DAO obtained from NovelIndexDatabase, implementing
 * HistoryStore for NovelHistoryRecord. Each method first calls PatchProxy with the class-wide
 * quickRedirect and returns early when the result reports isSupported. saveWithCallback runs
 * upsertRecord through ThreadHelper.execute and then reports the outcome to the callback. update
 * reads the stored episode back into the given record in the same way. save, remove and both
 * delete methods pass straight to the HistoryStore defaults.
 */
package com.garnomex.commonbiz.history.novel

import android.text.TextUtils
import android.util.Log
import com.garnomex.commonbiz.history.base.HistoryRecordError
import com.garnomex.commonbiz.history.base.HistoryStore
import com.garnomex.commonbiz.history.base.HistoryStore.DeleteCallback
import com.garnomex.commonbiz.history.base.HistoryStore.HistoryCallback
import com.garnomex.commonbiz.history.a.ThreadHelper
import com.garnomex.lib.base.App
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

private const val TAG = "NovelIndexRecorder"

class NovelHistoryRecorder : HistoryStore<NovelHistoryRecord> {

    /**
     * The DAO is built once per recorder instance from the application context, and all reads and
     * writes below go through it.
     */
    private val dao: INovelIndexDao = NovelIndexDatabase
        .getInstance(App.context())
        .dao

    companion object{
        /**
         * This single static slot is shared by every instance and is passed to each
         * PatchProxy.proxy call in this class.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        
    }
    
    override fun save(memberModel: NovelHistoryRecord) {
        if (PatchProxy.proxy(
                arrayOf(memberModel),
                this,
                quickRedirect,
                false,
                19641
            ).isSupported
        ) {
            return
        }
        
        super.save(memberModel)
    }

    override fun deleteAll(callback: DeleteCallback?) {
        if (PatchProxy.proxy(arrayOf(callback), this, quickRedirect, false, 19646).isSupported) {
            return
        }
        super.deleteAll(callback)
    }

    override fun deleteByIds(ids: Collection<String>, callback: DeleteCallback?) {
        if (PatchProxy.proxy(arrayOf(ids, callback), this, quickRedirect, false, 19640).isSupported) {
            return
        }
        super.deleteByIds(ids, callback)
    }

    override fun remove(memberModel: NovelHistoryRecord) {
        if (PatchProxy.proxy(arrayOf(memberModel), this, quickRedirect, false, 19645).isSupported) {
            return
        }
        super.remove(memberModel)
    }

    override fun saveWithCallback(history: NovelHistoryRecord, callback: HistoryCallback<NovelHistoryRecord>?) {
        if (PatchProxy.proxy(
                arrayOf(history, callback),
                this,
                quickRedirect,
                false,
                19643
            ).isSupported
        ) {
            return
        }
        
        // The first block writes errMsg and the second block reads it. An empty string means
        // upsertRecord did not throw. Any Throwable sets errMsg to its message, or to "unknown
        // exception" when the message is null, which sends the callback to onError.
        var errMsg = ""
        ThreadHelper.execute({
            try {
                upsertRecord(history)
            } catch (t: Throwable) {
                Logger.w(TAG, Log.getStackTraceString(t))
                errMsg = t.message ?: "unknown exception"
            }
        }, {
            if (errMsg.isEmpty()) {
                callback?.onSuccess(history)
            } else {
                // A failure goes to the monitor call, tagged with TAG and the operation name,
                // before the callback is notified. A null callback only skips the notification.
                com.bytedance.article.common.monitor.stack.b.a("$TAG: database error insertOrUpdate: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            }
        })
    }

    override fun update(history: NovelHistoryRecord, callback: HistoryCallback<NovelHistoryRecord>?) {
        if (PatchProxy.proxy(
                arrayOf(history, callback),
                this,
                quickRedirect,
                false,
                19649
            ).isSupported
        ) {
            return
        }
        var errMsg = ""
        ThreadHelper.execute({
            try {
                // Despite its name, this only queries. history.episode takes the episode of the
                // first matching row, or 0 when the DAO returns null or an empty list. For
                // example, a stored episode of 7 makes history.episode 7, and that same object
                // goes to onSuccess.
                val localRecord: List<NovelIndexRecord>? = dao.getRecord(history.itemSetId, history.id)
                history.episode = if (localRecord == null || localRecord.isEmpty()) 0 else localRecord[0].episode
                Logger.d(TAG, "query: $history")
            } catch (t: Throwable) {
                Logger.w(TAG, Log.getStackTraceString(t))
                errMsg = t.message ?: "unknown exception"
            }
        }, {
            if (errMsg.isEmpty()) {
                callback?.onSuccess(history)
            } else {
                com.bytedance.article.common.monitor.stack.b.a("$TAG: database error query: $errMsg")
                callback?.onError(HistoryRecordError(errMsg))
            }
        })
    }

    private fun upsertRecord(memberModel: NovelHistoryRecord) {
        if (PatchProxy.proxy(
                arrayOf(memberModel),
                this,
                quickRedirect,
                false,
                19644
            ).isSupported
        ) {
            return
        }
        // A blank itemSetId or id, or an episode of 0 or less, throws here. saveWithCallback
        // catches the exception and turns its message into onError.
        if (TextUtils.isEmpty(memberModel.itemSetId)
            || TextUtils.isEmpty(memberModel.id)
            || memberModel.episode <= 0
        ) {
            throw IllegalArgumentException("illegal novel data: $memberModel")
        }
        val localRecord: List<NovelIndexRecord>? = dao.getRecord(memberModel.itemSetId, memberModel.id)
        if (localRecord == null || localRecord.isEmpty()) {
            // 检查本地已有的记录条数，如果超过限额（500）就移除第一条记录
            val existedRecords = dao.getAllRecords()
            // At most one row is removed per insert, and only when more than 500 rows already
            // exist. With 501 stored, the row at index 0 of getAllRecords is deleted before the
            // insert. With exactly 500, nothing is deleted and the count becomes 501.
            if (existedRecords.size > 500) {
                val earliestRecord = existedRecords[0]
                dao.delete(earliestRecord)
            }
            
            // 插入新的阅读记录
            Logger.d(TAG, "insert: $memberModel")
            dao.insert(NovelIndexRecord(memberModel.itemSetId, memberModel.episode, memberModel.id))
        } else {
            // 更新本地原记录
            Logger.d(TAG, "update: $memberModel")
            // When several rows match, only the first one's episode is overwritten and written
            // back.
            val savedRecord = localRecord[0]
            savedRecord.episode = memberModel.episode
            dao.update(savedRecord)
        }
    }

    override fun removeWithCallback(history: NovelHistoryRecord, callback: HistoryCallback<NovelHistoryRecord>?) {
        if (PatchProxy.proxy(
                arrayOf(history, callback),
                this,
                quickRedirect,
                false,
                19647
            ).isSupported
        ) {
            return
        }
    }

    override fun queryRelated(memberModel: NovelHistoryRecord, callback: HistoryCallback<Collection<NovelHistoryRecord>?>?) {
        if (PatchProxy.proxy(
                arrayOf(memberModel, callback),
                this,
                quickRedirect,
                false,
                19648
            ).isSupported
        ) {
            return
        }
    }

}
