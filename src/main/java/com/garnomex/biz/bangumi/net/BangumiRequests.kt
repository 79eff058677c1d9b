/*
 * Fetches bangumi data from the network: the full container list, a single bangumi by id, a
 * circle's status and a circle's hot feed. Callers use the companion's static functions, which
 * forward to one shared Requester. Requester adds the user session token to the requests it
 * builds, sends them through BCYCaller or the circle service, and wraps the caller's lambdas in
 * callback objects. Those callbacks choose between onSuccess and onError, mostly turning a null
 * payload into onError. Most steps check PatchProxy first and stop without invoking any lambda
 * when the proxy reports the call as supported.
 */
package com.garnomex.biz.bangumi.net

import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Bangumi
import com.garnomex.commonbiz.model.BangumiContainer
import com.garnomex.commonbiz.model.CircleHotBean
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.FeedRequest
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BangumiRequests {

  /**
   * Holds the request logic behind the companion facade; it has no fields of its own, so the
   * single shared instance can serve every call.
   */
  private class Requester {
    fun fetchAllList(
      onSuccess: (List<BangumiContainer>) -> Unit, onError: () -> Unit
    ) {
      val patchFetchList = PatchProxy.proxy(
        arrayOf(onSuccess, onError), this, changeQuickRedirect, false, 2389
      )
      if (patchFetchList.isSupported) {
        return
      }
      // The session key param carries the current user's token, and fetchAllList sends no other
      // parameter.
      val request = SimpleParamsRequest.create()
        .addParams(sessionKeyParam, SessionManager.getInstance().userSession.token)
      BCYCaller.call(
        BCYCaller.createService(BcyBangumiApi::class.java).getAllList(request),
        AllListCallback(onSuccess, onError)
      )
    }

    fun fetchCircleStatus(
      circleId: String?, onSuccess: (circleStatus: CircleStatus) -> Unit, onError: () -> Unit
    ) {
      val patchFetchStatus = PatchProxy.proxy(
        arrayOf(circleId, onSuccess, onError), this, changeQuickRedirect, false, 2388
      )
      if (patchFetchStatus.isSupported) {
        return
      }
      // Status lookup is handed to ICircleService with null as the second argument.
      // CircleStatusHandler takes the error lambda first, so the lambdas are passed here in the
      // reverse of this method's order.
      CMC.getService(ICircleService::class.java).getCircleStatus(
        circleId, null, CircleStatusHandler(onError, onSuccess)
      )
    }

    fun fetchOneBangumi(
      bangumiId: Long, onSuccess: (bangumi: Bangumi) -> Unit, onError: () -> Unit
    ) {
      val patchFetchBang = PatchProxy.proxy(
        arrayOf(bangumiId, onSuccess, onError), this, changeQuickRedirect, false, 2387
      )
      if (patchFetchBang.isSupported) {
        return
      }
      val request = SimpleParamsRequest.create()
        .addParams(sessionKeyParam, SessionManager.getInstance().userSession.token)
        .addParams(idParam, bangumiId)
      BCYCaller.call(
        BCYCaller.createService(BcyBangumiApi::class.java).getOneBangumi(request),
        OneBangumiCallback(onSuccess, onError)
      )
    }

    fun fetchCircleFeed(
      circleId: String, since: String, onSuccess: (List<Feed>?) -> Unit, onError: () -> Unit
    ) {
      val patchFetchFeed = PatchProxy.proxy(
        arrayOf(circleId, since, onSuccess, onError), this, changeQuickRedirect, false, 2386
      )
      if (patchFetchFeed.isSupported) {
        return
      }
      // The hot-tag request is started through TracedTask.runNow. The since and circleId arguments
      // switch places here to match the parameter order of requestHotTags.
      TracedTask.runNow {
        requestHotTags(since, circleId, onSuccess, onError)
      }
    }

    private fun requestHotTags(
      since: String, id: String, onSuccess: (List<Feed>?) -> Unit, onError: () -> Unit
    ) {
      val patchReqTags = PatchProxy.proxy(
        arrayOf(since, id, onSuccess, onError), null, changeQuickRedirect, true, 2385
      )
      if (patchReqTags.isSupported) {
        return
      }
      // The FeedRequest asks for the timeline grid of the given circle id, starting from the since
      // value, and attaches the instant log from IFeedService.
      val request = FeedRequest()
      request.token = SessionManager.getInstance().userSession.token
      request.gridType = gridTypeTimeline
      request.since = since
      request.id = id
      request.instantLog = CMC.getService(IFeedService::class.java).getInstantLog()
      BCYCaller.call(
        BCYCaller.getService(BcyBangumiApi::class.java).getCircleHotTags(request),
        object : BCYDataCallback<CircleHotBean>() {
          override fun onDataResult(data: CircleHotBean?) {
            handleHotBean(data as CircleHotBean?)
          }

          fun handleHotBean(bean: CircleHotBean?) {
            val patchHandleBean = PatchProxy.proxy(
              arrayOf(bean), this, changeQuickRedirect, false, 2383
            )
            if (patchHandleBean.isSupported) {
              return
            }
            // A null bean, or a bean with null data, still reaches onSuccess as null, unlike the
            // other callbacks, which route a missing payload to onError. Callers of
            // fetchCircleFeed must accept a null list.
            onSuccess(bean?.data)
          }

          override fun onDataError(error: BCYNetError?) {
            val patchOnError = PatchProxy.proxy(
              arrayOf(error), this, changeQuickRedirect, false, 2384
            )
            if (patchOnError.isSupported) {
              return
            }
            onError()
          }
        })
    }

    /**
     * Delivers a single bangumi: a non-null payload goes to onSuccess, and a null payload or a
     * network error goes to onError. Only the network-error path shows a toast.
     */
    private class OneBangumiCallback(
      private val onSuccess: (bangumi: Bangumi) -> Unit,
      private val onError: () -> Unit
    ) : BCYDataCallback<Bangumi>() {
      override fun onDataResult(data: Bangumi?) {
        handleBangumi(data as Bangumi?)
      }

      fun handleBangumi(bangumi: Bangumi?) {
        PatchProxy.proxy(
          arrayOf(bangumi), this, changeQuickRedirect, false, 2378
        ).also {
          if (it.isSupported) return@handleBangumi
        }
        if (bangumi != null) {
          onSuccess(bangumi)
        } else {
          onError()
        }
      }

      override fun onDataError(error: BCYNetError) {
        val patchOnDataError = PatchProxy.proxy(
          arrayOf(error), this, changeQuickRedirect, false, 2377
        )
        if (patchOnDataError.isSupported) {
          return
        }
        // The toast shows the network error's message before onError runs, so the user sees it
        // even if the caller's error lambda does nothing.
        MyToast.show(error.message)
        onError()
      }

      companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
      }
    }

    /**
     * Applies the same null-to-error rule as OneBangumiCallback to the full container list, but a
     * network error calls onError without any toast.
     */
    private class AllListCallback(
      private val onSuccess: (List<BangumiContainer>) -> Unit,
      private val onError: () -> Unit
    ) : BCYDataCallback<List<BangumiContainer>>() {
      override fun onDataResult(data: List<BangumiContainer>?) {
        handleList(data as List<BangumiContainer>?)
      }

      fun handleList(list: List<BangumiContainer>?) {
        PatchProxy.proxy(
          arrayOf(list), this, changeQuickRedirect, false, 2379
        ).also {
          if (it.isSupported) return@handleList
        }
        if (list != null) {
          onSuccess(list)
        } else {
          onError()
        }
      }

      override fun onDataError(error: BCYNetError?) {
        val patchDataError = PatchProxy.proxy(
          arrayOf(error), this, changeQuickRedirect, false, 2380
        )
        if (patchDataError.isSupported) {
          return
        }
        onError()
      }

      companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
      }
    }

    /**
     * Adapts ICircleService's callback to two lambdas. A success with a null status is treated as
     * an error, so successHandler only ever receives a non-null CircleStatus.
     */
    private class CircleStatusHandler(
      private val errorHandler: () -> Unit,
      private val successHandler: (CircleStatus) -> Unit
    ) : ICircleService.CircleStatusCallback {

      override fun onSuccess(circleStatus: CircleStatus?) {
        val patchSuccess = PatchProxy.proxy(
          arrayOf(circleStatus), this, changeQuickRedirect, false, 2381
        )
        if (patchSuccess.isSupported) {
          return
        }
        if (circleStatus == null) {
          errorHandler()
          return
        }
        successHandler(circleStatus)
      }

      /**
       * The error text is dropped, because errorHandler takes no arguments.
       */
      override fun onError(errorString: String?) {
        val patchOnError = PatchProxy.proxy(
          arrayOf(errorString), this, changeQuickRedirect, false, 2382
        )
        if (patchOnError.isSupported) {
          return
        }
        errorHandler()
      }

      companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
      }
    }

    companion object {
      @JvmField
      var changeQuickRedirect: ChangeQuickRedirect? = null
    }
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * Request constants: the grid type sent with hot-tag requests, and the parameter names for the
     * session token and the bangumi id.
     */
    private const val gridTypeTimeline = "timeline"
    private const val sessionKeyParam = "session_key"
    private const val idParam = "id"

    /**
     * One Requester is created with the companion and shared by every static fetch.
     */
    private val requester: Requester = Requester()

    fun fetchCircleFeed(
      circleId: String, since: String, onSuccess: (List<Feed>?) -> Unit, onError: () -> Unit
    ) {
      requester.fetchCircleFeed(circleId, since, onSuccess, onError)
    }

    /**
     * Fetches one bangumi by id. onSuccess receives a non-null Bangumi, while a null response or a
     * network error calls onError.
     */
    @JvmStatic
    fun fetchOneBangumi(
      bangumiId: Long, onSuccess: (bangumi: Bangumi) -> Unit, onError: () -> Unit
    ) {
      PatchProxy.proxy(
        arrayOf(bangumiId, onSuccess, onError), null, changeQuickRedirect, true, 2390
      ).also {
        if (it.isSupported) return@fetchOneBangumi
      }
      requester.fetchOneBangumi(bangumiId, onSuccess, onError)
    }

    @JvmStatic
    fun fetchCircleStatus(
      circleId: String?, onSuccess: (circleStatus: CircleStatus) -> Unit, onError: () -> Unit
    ) {
      val patchFetchIdStatus = PatchProxy.proxy(
        arrayOf(circleId, onSuccess, onError), null, changeQuickRedirect, true, 2391
      )
      if (patchFetchIdStatus.isSupported) {
        return
      }
      requester.fetchCircleStatus(circleId, onSuccess, onError)
    }

    /**
     * Loads every BangumiContainer. A null list or a network error calls onError; otherwise
     * onSuccess receives the list.
     */
    @JvmStatic
    fun fetchAllList(
      onSuccess: (List<BangumiContainer>) -> Unit, onError: () -> Unit
    ) {
      PatchProxy.proxy(
        arrayOf(onSuccess, onError), null, changeQuickRedirect, true, 2392
      ).also {
        if (it.isSupported) return@fetchAllList
      }
      requester.fetchAllList(onSuccess, onError)
    }
  }
}
