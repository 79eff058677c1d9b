/*
 * Drives the profile view's content sections. Each method sends one request, through the
 * content-source proxy or directly through UserRequests, and routes the callback to a view method.
 * Most methods also send a UserMonitor report, with status 1 on success and the error's status, or
 * 0 when the error is null, on failure. Both feed loads also time the round trip from a timestamp
 * taken before the request.
 */
package com.garnomex.biz.user.detail.presenter

import com.garnomex.biz.user.UserMonitor
import com.garnomex.biz.user.detail.model.UserContentSourceProxy
import com.garnomex.biz.user.detail.contract.ProfileContract
import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.model.Ask
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.PrivacySetting
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class UserContentPresenter(private val view: ProfileContract.ProfileView) :
        ProfileContract.ProfileActions {


    private val source = UserContentSourceProxy()

    /**
     * 请求用户作品显示（主页）
     */
    override fun loadFeedsWithFilter(uid: Long, since: String, isActivity: Boolean, isGrid: Boolean) {
        // The start time is in milliseconds; a request sent at 1000 and answered at 1350 reports
        // 350.
        val c = System.currentTimeMillis()
        // The flags are passed in the source's order (isGrid, isActivity), which is the reverse of
        // this method's parameter order.
        source.loadFeedsFiltered(uid, since, isGrid, isActivity, object : BCYDataCallback<List<Feed>>() {
            override fun onDataResult(p0: List<Feed>?) {
                handleFeeds(p0)
            }


            override fun onDataError(p0: BCYNetError?) {
                // Failures go to showAskError, and no latency is reported for them.
                view.showAskError(p0)
                UserMonitor.reporter.reportUserPostResult(p0?.status ?: 0)
            }

            private fun handleFeeds(list: List<Feed>?) {
                view.showFeeds(list)
                UserMonitor.reporter.reportUserPostResult(1)
                // Latency is reported only on success, measured from the captured start time to
                // this callback.
                UserMonitor.reporter.reportUserPostTime(System.currentTimeMillis() - c)
            }

        })

    }


    /**
     * 请求用户喜欢的作品显示（主页）
     */
    override fun loadFeeds(uid: Long, since: String, isGrid: Boolean) {

        // Same timing pattern as the post list, but reported under the like metrics.
        val c = System.currentTimeMillis()

        source.loadFeeds(uid, since, isGrid, object : BCYDataCallback<List<Feed>>() {

            override fun onDataResult(p0: List<Feed>?) {
                handleFeeds(p0)
            }

            override fun onDataError(p0: BCYNetError?) {
                // Like the post list, this failure path uses showAskError rather than showError.
                view.showAskError(p0)
                UserMonitor.reporter.reportUserLikeResult(p0?.status ?: 0)
            }

            private fun handleFeeds(list: List<Feed>?) {
                view.showFeeds(list)
                UserMonitor.reporter.reportUserLikeResult(1)
                UserMonitor.reporter.reportUserLikeTime(System.currentTimeMillis() - c)
            }


        })



    }


    /**
     * 请求用户的提问列表
     */
    override fun changePrivacy(userId: String) {

        // Requests the user's asks and passes them to showAsks. Unlike the feed loads, neither
        // outcome is reported to UserMonitor.
        source.loadAsks(userId, object : BCYDataCallback<List<Ask>>() {
            override fun onDataResult(p0: List<Ask>?) {
                handleAsks(p0)
            }

            private fun handleAsks(p0: List<Ask>?) {
                view.showAsks(p0)
            }

            override fun onDataError(p0: BCYNetError?) {
                // The error is passed to the view unchanged and may be null.
                view.showError(p0)
            }
        })


    }


    /**
     *  请求用户的合集列表
     */
    override fun loadAsks(uid: String) {

        // The cursor is fixed at "0" and the page argument at 4, so every call asks for the same
        // slice whatever the uid argument's earlier results were.
        source.loadCollections("0",uid,4,object :BCYDataCallback<CollectionList>(){
            override fun onDataResult(p0: CollectionList?) {
                handleCollections(p0)
            }

            private fun handleCollections(list: CollectionList?) {
                // The whole CollectionList, possibly null, goes to the view, unlike
                // CollectionPresenter, which unwraps the list.
                view.showCollections(list)
                UserMonitor.reporter.reportUserCollectionResult(1)
            }

            override fun onDataError(p0: BCYNetError?) {
                // Error handling is left to the base BCYDataCallback, and the view is not called
                // on failure.
                super.onDataError(p0)
                UserMonitor.reporter.reportUserCollectionResult(p0?.status ?: 0)
            }
        })



    }

    /**
     * 请求点赞列表的隐私设置
     *
     */
    override fun loadCollections(uid: String) {

        // This goes straight to UserRequests rather than through the content source, so the proxy
        // never sees this request.
        UserRequests.getLikedPrivacySetting(uid, object : BCYDataCallback<PrivacySetting>() {
            override fun onDataResult(p0: PrivacySetting?) {
                handlePrivacy(p0)
            }

            private fun handlePrivacy(p0: PrivacySetting?) {
                view.showPrivacySetting(p0)
                UserMonitor.reporter.reportUserLikeEnableResult(1)
            }

            override fun onDataError(p0: BCYNetError?) {
                // As with collections, the view gets no error call; only the base handler and the
                // monitor report run.
                super.onDataError(p0)
                UserMonitor.reporter.reportUserLikeEnableResult(p0?.status ?: 0)
            }

        })


    }


}
