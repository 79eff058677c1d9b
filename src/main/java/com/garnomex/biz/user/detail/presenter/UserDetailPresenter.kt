/*
 * Loads a profile's user detail and recommended-user lists for the recommend view and reports each
 * outcome to UserMonitor. The detail load is timed from a timestamp taken before the request. Both
 * recommended-user loads send the same request and differ only in the view method they call and
 * the last value they report: 1 for the titled load and 0 for the refresh. Recommended-user errors
 * are shown as a toast instead of reaching the view.
 */
package com.garnomex.biz.user.detail.presenter

import com.garnomex.biz.user.UserMonitor
import com.garnomex.biz.user.detail.model.UserDetailSourceProxy
import com.garnomex.biz.user.detail.contract.RecommendContract
import com.garnomex.commonbiz.model.RecommendUser
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class UserDetailPresenter(private val view: RecommendContract.RecommendView) :
        RecommendContract.RecommendActions {

    private val source = UserDetailSourceProxy()


    override fun loadRecommendUsers(uid: Long) {

        // The start time in milliseconds is used only by the success path for the detail latency
        // report.
        val c = System.currentTimeMillis()
        // Requests the user's detail and shows it with showUserDetail, whatever the method's name
        // suggests.
        source.loadUserDetail(uid, object : BCYDataCallback<UserDetail>() {
            override fun onDataResult(p0: UserDetail?) {
                handleDetail(p0)
            }

            override fun onDataError(p0: BCYNetError?) {
                // Detail errors go to the view, unlike recommended-user errors below.
                view.showError(p0)
                UserMonitor.reporter.reportUserDetailResult(p0?.status ?: 0)
            }

            private fun handleDetail(p0: UserDetail?) {
                view.showUserDetail(p0)
                UserMonitor.reporter.reportUserDetailResult(1)
                UserMonitor.reporter.reportUserDetailTime(System.currentTimeMillis() - c)
            }
        })

    }

    override fun loadRecommendUsersWithTitle(uid: Long, title: String?) {
        source.loadRecommendUsers(uid, object : BCYDataCallback<List<RecommendUser>>() {
            override fun onDataResult(p0: List<RecommendUser>?) {
                handleUsers(p0)
            }

            override fun onDataError(p0: BCYNetError?) {
                // p0?.message is null when the error itself is null, and that value is passed to
                // the toast as is.
                MyToast.show(p0?.message)
                // The empty flag is null because no list was received.
                UserMonitor.reporter.reportRecommendUserResult(p0?.status ?: 0, null, 1)
            }

            // Reports the empty flag as true for both a null list and an empty list; for example,
            // [] reports (1, true, 1).
            private fun handleUsers(p0: List<RecommendUser>?) {

                //显示
                view.showRecommendUsersWithTitle(p0, title)

                //monitor
                UserMonitor.reporter.reportRecommendUserResult(1, p0 == null || p0.isEmpty(), 1)

            }


        })
    }

    /**
     * Issues the same request as loadRecommendUsersWithTitle but shows the result without a title.
     */
    override fun refreshRecommendUsers(uid: Long) {
        source.loadRecommendUsers(uid, object : BCYDataCallback<List<RecommendUser>>() {

            override fun onDataResult(p0: List<RecommendUser>?) {
                handleUsers(p0)
            }

            override fun onDataError(p0: BCYNetError?) {
                MyToast.show(p0?.message)
                // The error path mirrors the titled load, except that it reports 0 as the last
                // value.
                UserMonitor.reporter.reportRecommendUserResult(p0?.status ?: 0, null, 0)
            }

            // A null list and an empty list are both reported as empty; for example, null reports
            // (1, true, 0).
            private fun handleUsers(p0: List<RecommendUser>?) {
                //显示
                view.showRecommendUsers(p0)

                //monitor
                UserMonitor.reporter.reportRecommendUserResult(1, p0 == null || p0.isEmpty(), 0)

            }


        })
    }


}
