/*
 * Handles the follow-collection response: success resets the listener, logs a follow_serial event
 * and posts a CollectionIdHolder on the default EventBus; failure passes the error message to the
 * listener and shows it as a toast.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.service

import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.service.collection.CollectionIdHolder
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import org.greenrobot.eventbus.EventBus

class FollowCollectionResultCallback(private val callback: ICollectionService.FollowListener?,
                                     private val handler: ITrackHandler?, private val collectionId: String?) : BCYDataCallback<Void>() {
    public override fun onDataResult(data: Void?) {
        onFollowSuccess(data)
    }

    public override fun onDataError(bcyError: BCYNetError?) {
        // The message may be null when the error or its message is null.
        callback?.onSelect(bcyError?.message)
        MyToast.show(bcyError?.message)
    }

    private fun onFollowSuccess(data: Void?) {
        callback?.onReset()
        EventLogger.log(handler, Event.create("follow_serial"))
        // A null collection id skips the broadcast and the success toast, but the listener reset
        // and the log still run.
        collectionId?.let {
            EventBus.getDefault().post(CollectionIdHolder(it))
            // The success toast appears only when the new user structure value is 1.
            if (NewUserStructureHolder.getNewUserStructure() == 1) {
                MyToast.show(App.context().getString(R.string.collection_collect_succ))
            }
        }
    }
}
