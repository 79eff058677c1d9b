/*
 * Holds one comic's reading record, keyed by the comic id, with the reading state kept both as a
 * ComicReadRecordModel and as Gson JSON text, plus a timestamp. Each secondary constructor fills
 * all three fields from one side, either parsing the JSON or serialising the model, so readJson
 * and readModel describe the same data.
 */
package com.garnomex.commonbiz.history.comic

import com.garnomex.commonbiz.history.base.HistoryRecord
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.Gson

/**
 * INFO: 漫画记录实体
 */
class ComicHistoryRecord(private val comicId: String) : HistoryRecord {

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override val id: String
        get() = comicId

    var readModel: ComicReadRecordModel? = null

    var readJson: String? = null

    var readTime: Long = 0

    /**
     * 通过 json 实例化。
     * @param comicId 漫画 id
     * @param comicReadString 漫画阅读数据 json
     * @param time 时间戳
     */
    constructor(comicId: String, comicReadString: String, time: Long) : this(comicId) {
        val gson = Gson()
        this.readJson = comicReadString
        // If Gson cannot parse the string it throws, and construction fails even though readJson
        // was already assigned.
        this.readModel = gson.fromJson(comicReadString, ComicReadRecordModel::class.java)
        this.readTime = time
    }

    /**
     * 通过 model 实例化。
     * @param comicId 漫画 id
     * @param comicReadModel model 实例
     * @param time 时间戳
     */
    constructor(comicId: String, comicReadModel: ComicReadRecordModel, time: Long) : this(comicId) {
        val gson = Gson()
        this.readJson = gson.toJson(comicReadModel)
        this.readModel = comicReadModel
        this.readTime = time
    }

    override fun toString(): String {
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19566)
        return if (patchRes.isSupported) {
            patchRes.result as String
        } else {
            comicId + " # " + readTime + " # " + readJson
        }
    }

}
