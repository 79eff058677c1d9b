/*
 * Holds one video history entry: the video id, exposed as the HistoryRecord id, and a playback
 * progress that stays 0 unless the two-argument constructor sets it.
 */
package com.garnomex.commonbiz.history.video

import com.garnomex.commonbiz.history.base.HistoryRecord
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class VideoHistoryItem(private var vid: String) : HistoryRecord {
    companion object{
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        
    }
    var progress = 0
    constructor(vid:String, progress:Int):this(vid){
        this.progress = progress
    }

    override val id: String
        get() = vid

    override fun toString(): String {
        val result = PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 19658)
        if (result.isSupported) {
            return result.result as String
        }
        // Unless PatchProxy supplies a string, vid "abc" with progress 30 prints "abc # 30".
        return vid + " # " + progress
    }
}
