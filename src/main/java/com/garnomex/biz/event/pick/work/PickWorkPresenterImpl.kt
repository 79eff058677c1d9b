/*
 * Loads one activity's pick work for a view. load sets the ING progress state and asks
 * PickWorkRepositoryImpl for the work. A non-null result is shown and the state moves to DONE; a
 * null result moves it to FAIL.
 */
package com.garnomex.biz.event.pick.work

import com.garnomex.biz.event.pick.api.PickWorkRepository
import com.garnomex.biz.event.pick.remote.PickWorkRepositoryImpl
import com.garnomex.commonbiz.model.PickWork
import com.garnomex.commonbiz.widget.loading.ProgressState

class PickWorkPresenterImpl(private val activityId: Long, private val view: PickWorkContract.PickWorkView) : PickWorkContract.PickWorkPresenter {

    private val repository = PickWorkRepositoryImpl()

    override fun load() {
        view.showProgress(ProgressState.ING)

        repository.fetchPickWork(activityId, object : PickWorkRepository.PickWorkCallback {
            override fun onResult(pickWork: PickWork?) {
                // Null covers both request errors and responses without data, and both end in FAIL
                // with nothing shown.
                if (pickWork != null) {
                    view.showPickWork(pickWork)
                    view.showProgress(ProgressState.DONE)
                } else {
                    view.showProgress(ProgressState.FAIL)
                }
            }

        })
    }

}
