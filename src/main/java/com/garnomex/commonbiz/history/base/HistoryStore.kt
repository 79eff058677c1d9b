package com.garnomex.commonbiz.history.base

/**
 * INFO: 历史记录存取的接口
 */
interface HistoryStore<T : HistoryRecord> {
    /**
     * 保存所给的内容对象到该历史存取器所在的存储结构。
     * @param self
     * @param callback
     */
    fun saveWithCallback(self: T, callback: HistoryCallback<T>?)

    /**
     * 保存所给的内容对象到该历史存取器所在的存储结构。
     * @param history
     * @see .saveWithCallback
     */
    fun save(history: T) {
        // No callback is passed, so the caller never learns the outcome; the same holds for
        // remove.
        saveWithCallback(history, null)
    }

    /**
     * 根据所给的 item 信息查询并删除对应的详细历史记录。
     * @param self
     * @param callback
     */
    fun removeWithCallback(self: T, callback: HistoryCallback<T>?)

    /**
     * 根据所给的 item 信息查询并删除对应的详细历史记录。
     * @param history
     * @see .removeWithCallback
     */
    fun remove(history: T) {
        removeWithCallback(history, null)
    }

    /**
     * 更新内容
     * @param self
     * @param callback
     */
    fun update(self: T, callback: HistoryCallback<T>?)

    /**
     * 查询关联到当前的内容，可为空
     */
    fun queryRelated(self: T, callback: HistoryCallback<Collection<T>?>?)

    /**
     * 根据 id 删除历史记录，默认不做处理
     */
    fun deleteByIds(ids: Collection<String>, callback: DeleteCallback? = null) {
    }

    /**
     * 删除所有历史纪录，默认不做处理
     */
    fun deleteAll(callback: DeleteCallback? = null) {
    }

    /**
     * Which thread calls onSuccess is chosen by each implementation.
     */
    interface HistoryCallback<T> {
        /**
         * (执行线程由实现决定)
         *
         * @param value
         */
        fun onSuccess(value: T)

        fun onError(error: HistoryRecordError)
    }

    /**
     * Unlike HistoryCallback, onError may receive null. The default deleteByIds and deleteAll
     * never call this callback, so onComplete fires only where a store overrides them.
     */
    interface DeleteCallback {
        fun onComplete()
        fun onError(error: HistoryRecordError?)
    }
}
