/*
 * Holds a novel history record whose id is the user id given to the primary constructor, with an
 * optional item set id and an episode number. The secondary constructors chain: (itemSetId,
 * episode, uid) calls (itemSetId, uid), which calls the primary one, so episode stays 0 unless
 * passed. toString joins the fields with " # ", e.g. "u1 # s9 # 3".
 */
package com.garnomex.commonbiz.history.novel

import com.garnomex.commonbiz.history.base.HistoryRecord
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * INFO: 小说历史记录实体
 */
class NovelHistoryRecord (private val userId:String): HistoryRecord {

    companion object{
        var changeQuickRedirect: ChangeQuickRedirect? = null
        // 未识别到 用户id
        const val UNKNOWN_UID = "uid_unknown"
    }

    override val id: String
        get() = userId

    var itemSetId:String?=null

    var episode:Int = 0

    /**
     * 实例化只有专辑id的
     */
    constructor(itemSetId:String,uid:String):this(uid){
        this.itemSetId = itemSetId
    }

    /**
     * 实例化
     */
    constructor(itemSetId:String,episode:Int,uid: String):this(itemSetId,uid){
        this.episode=episode
    }

    override fun toString():String{
        val patchRes =
            PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                19635
            )
        return if (patchRes.isSupported) { patchRes.result as String } else {
            "$userId # $itemSetId # $episode"
        }
    }

}
