/*
 * Pairs a view and a presenter for the pick-work screen: the presenter's load drives the view's
 * progress state and the work it shows.
 */
package com.garnomex.biz.event.pick.work

import com.garnomex.commonbiz.model.PickWork
import com.garnomex.commonbiz.widget.loading.ProgressState

interface PickWorkContract {

    interface PickWorkView {

        fun showProgress(state: ProgressState)

        fun showPickWork(pickWork: PickWork)
    }

    interface PickWorkPresenter {

        fun load()
    }

}
