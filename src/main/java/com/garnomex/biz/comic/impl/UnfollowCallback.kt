/*
 * Handles the result of an unfollow request: success shows a toast and posts a ComicIdCollection
 * event carrying the comic id, while an error shows only the error message.
 */
package com.garnomex.biz.comic.impl

import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.comic.ComicFollowResult
import com.garnomex.commonbiz.service.comic.b.ComicIdCollection
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import org.greenrobot.eventbus.EventBus

/**
 * Unlike FollowCallback, it holds no caller callback, so callers get no success or failure signal.
 */
class UnfollowCallback(private val comicId: String) : BCYDataCallback<ComicFollowResult>() {
    override fun onDataResult(data: ComicFollowResult?) {
        showUnfollowSuccess(data)
    }

    fun showUnfollowSuccess(result: ComicFollowResult?) {
        MyToast.show(App.context().getString(R.string.remove_from_bookshelf_succ))
        EventBus.getDefault().post(ComicIdCollection(comicId))
    }

    override fun onDataError(error: BCYNetError?) {
        MyToast.show(error?.message)
    }


}
