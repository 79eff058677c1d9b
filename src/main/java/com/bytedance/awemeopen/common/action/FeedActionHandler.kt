/*
 * Declares a service contract for checking, preparing and playing feed items, addressed either by
 * an Aweme or by an id plus an integer type. It extends Service2 and the aliased service-layer
 * ActionListener, while the unaliased ActionListener parameters are this package's listener, used
 * as per-call callbacks. Two play variants are deprecated in favour of versions that also take an
 * optional ActionStats.
 */
package com.bytedance.awemeopen.common.action

import android.content.Context
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.common.service.callback.ActionListener as ServiceListener

interface FeedActionHandler: Service2, ServiceListener {
    fun canPlay(context: Context, aweme: Aweme): Boolean
    fun isDownloaded(aweme: Aweme): Boolean
    fun isDownloadedById(awemeId: String, type: Int): Boolean
    fun isPlaying(aweme: Aweme): Boolean
    fun isPlayingById(awemeId: String, type: Int): Boolean
    fun removeById(awemeId: String, type: Int)
    fun getProgress(aweme: Aweme): Int
    fun getProgressById(awemeId: String, type: Int): Int
    fun getDuration(aweme: Aweme): Long
    fun prepare(context: Context, aweme: Aweme, listener: ActionListener)
    fun prepareById(context: Context, awemeId: String, type: Int, listener: ActionListener)
    /**
     * Callers moving off play should use playWithOptions, passing null when no ActionStats apply.
     */
    @Deprecated(message = "use params has extra version")
    fun play(context: Context, aweme: Aweme, listener: ActionListener)
    fun playWithOptions(
        context: Context,
        aweme: Aweme,
        stats: ActionStats?,
        listener: ActionListener
    )

    @Deprecated(message = "use params has extra version")
    fun playById(context: Context, awemeId: String, type: Int, listener: ActionListener)
    fun playByIdWithOptions(
        context: Context,
        awemeId: String,
        type: Int,
        stats: ActionStats?,
        listener: ActionListener
    )

    fun getItemKey(item: User2): String
    fun getItemDuration(item: User2): Long
    /**
     * Registers FollowListener observers; pair each add with removeListener.
     */
    fun addListener(listener: FollowListener)
    fun removeListener(listener: FollowListener)
}
