/*
 * Holds the end page's visible and disabled flags and reads them from a VideoParams container.
 */
package com.garnomex.commonbiz.video.components.endpage

import com.garnomex.lib.videocore.params.VideoParams
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EndPageParams2 : VideoParams.ChildParams {

    var visible: Boolean = false
    var disabled: Boolean = false

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        /**
         * Throws if the container holds no EndPageParams2 child, because the lookup is forced
         * non-null, unless PatchProxy reports the call as supported and its result is returned
         * instead.
         */
        fun fromVideoParams(videoParams: VideoParams): EndPageParams2 {
            val patch: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(videoParams), this, quickRedirect, false, 21243)
            if (patch.isSupported) {
                return patch.result as EndPageParams2
            }

            return videoParams.getChildParam(EndPageParams2::class.java)!!

        }
    }
}
