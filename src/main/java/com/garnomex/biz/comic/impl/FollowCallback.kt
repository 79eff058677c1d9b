/*
 * Handles the result of a follow request started by ComicService.followComic. On success it shows
 * a toast and schedules the push-permission prompt on the main thread after 300 ms. It then posts
 * a TimedComicPayload event with the id, the result time and the caller's payload, and notifies
 * the caller's callback. On error it shows the error message and reports failure.
 */
package com.garnomex.biz.comic.impl

import android.content.Context
import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.comic.ComicFollowResult
import com.garnomex.commonbiz.service.comic.b.TimedComicPayload
import com.garnomex.commonbiz.service.comic.service.ComicActionCallback
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import org.greenrobot.eventbus.EventBus

class FollowCallback(
    private val comicId: String,
    private val payload: Any?,
    private val callback: ComicActionCallback?,
    private val service: ComicService,
    private val context: Context
) : BCYDataCallback<ComicFollowResult>() {

    override fun onDataResult(data: ComicFollowResult?) {
        // The nullable data is cast to non-null, so a null result throws here before any success
        // step runs.
        showFollowSuccess(data as ComicFollowResult)
    }

    fun showFollowSuccess(result: ComicFollowResult) {
        MyToast.show(App.context().getString(R.string.add_bookshelf_succ))
        BcyHandlers.main().postDelayed({ allowNotifyLater(service, context) }, 300)
        EventBus.getDefault().post(TimedComicPayload(comicId, result.time, payload))
        callback?.onSuccess()
    }

    private fun allowNotifyLater(service: ComicService, context: Context) {
        service.allowNotify(context)
    }

    override fun onDataError(error: BCYNetError?) {
        MyToast.show(error?.message)
        callback?.onFailure()
    }
}
