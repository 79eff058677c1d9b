/*
 * Fills a container with one status view chosen from the content's status code. The choices are a
 * followers-only prompt, a login prompt, or a retryable progress view in its failure state. Some
 * codes instead show a toast and notify the host that the content is missing. Load, change and
 * dispatch-reason callbacks all re-render. Retry taps and matching follow requests send
 * "vd_event_refresh". The section registers with EventBus on construction and unregisters on
 * ON_DESTROY.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.garnomex.biz.item.R
import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.service.user.request.FollowRequest
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.cmc.CMC
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoStatusSection(rootView: ViewGroup) : BaseSection() {

    private val container: ViewGroup = rootView
    private val context: Context = rootView.context
    /**
     * Views are keyed by error type (0, 1, 2), so each layout is inflated once and reattached on
     * later renders.
     */
    private val viewCache = SparseArray<View>(4)
    private var progressView: BcyProgress? = null
    /**
     * Set only when the followers-only view is built; setHost compares follow requests against its
     * profile uid.
     */
    private var complex: Complex? = null

    init {
        EventBus.getDefault().register(this)
    }

    override fun getContext(): Context {
        return context
    }

    override fun onComplexLoaded(complex: Complex) {
        render(complex)
    }

    override fun onComplexChanged(complex: Complex) {
        render(complex)
    }

    override fun onDispatchReason(reason: String) {
        super.onDispatchReason(reason)
        // A null complex maps to error type 0, so a dispatch reason shows the progress view in its
        // failure state.
        render(null)
    }

    private fun render(complex: Complex?) {
        // Clearing first means each render shows at most one status view. The early return leaves
        // the container empty.
        container.removeAllViews()

        if (complex != null && CommentUtils.isStatusVisible(complex)) {
            return
        }

        val child = createContentView(complex)
        if (child != null) {
            container.addView(child, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    private fun createContentView(complex: Complex?): View? {
        // 1: followers only, 2: login required, -1: content not available, 0: load failed
        val errorType = when (complex?.status) {
            // Examples: status 4010 gives 1 (followers only) and 4000 gives 2 (login). 120 gives
            // -1. A null complex or any other status, such as 200, gives 0.
            4010 -> 1
            4000 -> 2
            else -> {
                when (complex?.status) {
                    120,
                    140,
                    540001 -> -1
                    else -> 0
                }
            }
        }
        // Type -1 returns here, so it never reaches the cache and nothing is added to the
        // container.
        if (errorType == -1) {
            MyToast.show(context.getString(R.string.content_not_exist))
            host.onContentNotExist()
            return null
        }

        var view: View? = viewCache[errorType]
        if (view == null) {
            view = when (errorType) {
                -1 -> null
                // The !! holds because type 1 only comes from status 4010, which needs a non-null
                // complex.
                1 -> createNeedFansView(complex!!)
                2 -> createNeedLoginView()
                else -> createProgressView()
            }
        }
        if (view != null) {
            // A cached followers-only view keeps the complex captured in its click listener when
            // it was first built, even if later renders pass a different one.
            viewCache.put(errorType, view)
        }
        if (errorType == 0) {
            // This runs on every render, so a cached progress view left loading by a retry is set
            // back to failure.
            progressView?.state = ProgressState.FAIL
        }
        return view
    }

    private fun createNeedFansView(complex: Complex): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_layout_error_need_fans, container, false)
        this.complex = complex
        view.findViewById<View>(R.id.tv_setfans).setOnClickListener { v -> onFansButtonClick(complex, v) }
        return view
    }

    private fun createNeedLoginView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_layout_error_need_login, container, false)
        view.findViewById<View>(R.id.tv_login).setOnClickListener { v -> onLoginButtonClick(v) }
        return view
    }

    private fun createProgressView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.common_progress_layout, container, false)
        // The view is wired only when the layout root is a BcyProgress. Otherwise progressView
        // stays null and the failure reset in createContentView does nothing.
        if (view is BcyProgress) {
            progressView = view
            view.setRetryListener(View.OnClickListener { v -> onProgressRetryClick(view, v) })
            view.state = ProgressState.FAIL
        }
        return view
    }

    @Subscribe
    fun setHost(followRequest: FollowRequest) {
        if (followRequest.userId != complex?.profile?.uid) {
            return
        }
        sendEvent("vd_event_refresh")
    }

    override fun onLifecycleEvent(event: Lifecycle.Event, bundle: Bundle?) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // This pairs with the register call in init; without it EventBus keeps a reference to
            // this section after destruction.
            EventBus.getDefault().unregister(this)
        }
    }

    private fun onProgressRetryClick(view: BcyProgress, v: View) {
        // Shows loading until the refresh leads to another render, which sets the view back to
        // failure.
        view.state = ProgressState.ING
        sendEvent("vd_event_refresh")
    }

    private fun onFansButtonClick(complex: Complex, view: View) {
        val handler: TrackHandlerWrapper = object : TrackHandlerWrapper() {
            override fun handleTrackEvent(event: Event) {
                event.addParams("position", "follower_only_guide")
            }
        }


        // The wrapper adds the "position" parameter in handleTrackEvent, and its nextHandler is
        // set to this section.
        handler.nextHandler = this
        CMC.getService(IUserService::class.java).followUser(complex.profile.uid, handler)
    }

    private fun onLoginButtonClick(view: View) {
        CMC.getService(IAccountService::class.java).goLoginPage(context, null)
    }


}
