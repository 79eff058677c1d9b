package com.bytedance.awemeopen.common.service.share

import android.content.Context
import com.bytedance.awemeopen.common.service.Service2

/**
 * 视频分享数据数据仓库，用于分享相关数据的管理维护
 */
interface ShareRepository : Service2 {

    /**
     * 分享视频
     *
     * @param context Activity Context
     * @param awemeId 视频ID
     * @param panelId 分享面板ID, 可为null
     * @param callback 结果回调
     */
    fun shareVideo(context: Context, awemeId: String, panelId: String, callback: ShareCallback2?)
}
