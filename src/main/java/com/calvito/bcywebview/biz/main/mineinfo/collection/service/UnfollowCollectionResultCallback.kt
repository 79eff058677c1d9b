/*
 * Handles the unfollow-collection response like the follow callback, except that success logs
 * unfollow_serial, posts a CollectionKeyHolder instead of a CollectionIdHolder, and never shows a
 * success toast.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.service

import com.garnomex.commonbiz.service.collection.CollectionKeyHolder
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import org.greenrobot.eventbus.EventBus

class UnfollowCollectionResultCallback(private val callback: ICollectionService.FollowListener?,
                                       private val handler: ITrackHandler?, private val collectionId: String?) : BCYDataCallback<Void>() {
    public override fun onDataResult(data: Void?) {
        onUnfollowSuccess(data)
    }

    /**
     * Failures send the error message to the listener's onSelect and show the same message as a
     * toast.
     */
    public override fun onDataError(bcyError: BCYNetError?) {
        callback?.onSelect(bcyError?.message)
        MyToast.show(bcyError?.message)
    }

    private fun onUnfollowSuccess(data: Void?) {
        callback?.onReset()
        EventLogger.log(handler, Event.create("unfollow_serial"))
        // With a null id no event is posted, but the listener reset and the log have already run.
        collectionId?.let {
            EventBus.getDefault().post(CollectionKeyHolder(it))
        }
    }
}
