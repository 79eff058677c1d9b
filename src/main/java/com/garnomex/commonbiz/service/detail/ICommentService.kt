/*
 * A service, itself an ICMCService, that prepares a RecyclerView for comments from a context,
 * tracker and count-change hook, and hands back a CommentListCallback.
 */
package com.garnomex.commonbiz.service.detail

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.service.ICMCService

interface ICommentService : ICMCService {

    fun initRecyclerView(
        context: Context,
        recyclerView: RecyclerView,
        trackHandler: ITrackHandler,
        countChangedCallback: () -> Unit
    ): CommentListCallback
}
