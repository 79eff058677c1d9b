/*
 * Implements the pick-work repository by handing each network call to TaskRunner and turning its
 * outcome into a PickWorkCallback result. The public fetch and submit methods only schedule a
 * Runnable. The private companion helpers get the BcyPickApi service from BCYCaller, make the
 * call, and map a response to a PickWork. An error becomes a toast plus a null result.
 */
package com.garnomex.biz.event.pick.remote

import com.garnomex.biz.event.pick.api.BcyPickApi
import com.garnomex.biz.event.pick.api.PickWorkRepository
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.PickWork
import com.garnomex.commonbiz.model.PublishPicWorkItem
import com.garnomex.commonbiz.model.SavePickWork
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.task.TaskRunner
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest

/**
 * PickWork仓库
 */
class PickWorkRepositoryImpl : PickWorkRepository {

    companion object {

        /**
         * Sends the current session token and the activity id as parameters; the token is read
         * when the task runs, not when fetch is called.
         */
        private fun requestPickWork(activityId: Long, callback: PickWorkRepository.PickWorkCallback) {
            val request = SimpleParamsRequest.create()
            request.addParams("session_key", SessionManager.getInstance().userSession.token)
            request.addParams("activity_id", activityId)
            val api = BCYCaller.getService(BcyPickApi::class.java)
            BCYCaller.call(api.getPickWork(request), object : BCYDataCallback<PickWork>() {
                // A response with null data is passed on as null, which the presenter handles the
                // same way as an error.
                override fun onDataResult(pickWork: PickWork?) {
                    callback.onResult(pickWork)
                }

                override fun onDataError(error: BCYNetError) {
                    // Runs the base error handling first, then shows the error message and reports
                    // null so the caller can leave its loading state.
                    super.onDataError(error)
                    MyToast.show(error.message)
                    callback.onResult(null)
                }
            })
        }

        /**
         * Posts the item itself as the body; unlike the fetch, no session parameter is added here.
         */
        private fun requestSubmitPickWork(pickWorkItem: PublishPicWorkItem, callback: PickWorkRepository.PickWorkCallback) {
            val api = BCYCaller.getService(BcyPickApi::class.java)
            BCYCaller.call(api.savePickWork(pickWorkItem), object : BCYDataCallback<SavePickWork>() {
                override fun onDataResult(result: SavePickWork?) {
                    // The SavePickWork result is not read; a new empty PickWork is returned only
                    // to mark success with a non-null value.
                    val item = PickWork()
                    callback.onResult(item)
                }

                override fun onDataError(error: BCYNetError) {
                    super.onDataError(error)
                    MyToast.show(error.message)
                    callback.onResult(null)
                }
            })

        }

    }

    /**
     * Hands the request to TaskRunner instead of calling it directly, so the result arrives only
     * through the callback.
     */
    override fun fetchPickWork(activityId: Long, callback: PickWorkRepository.PickWorkCallback) {
        TaskRunner.run(Runnable {
            requestPickWork(activityId, callback)
        })
    }

    override fun submitPickWork(pickWorkItem: PublishPicWorkItem, callback: PickWorkRepository.PickWorkCallback) {
        TaskRunner.run(Runnable {
            requestSubmitPickWork(pickWorkItem, callback)
        })
    }

}
