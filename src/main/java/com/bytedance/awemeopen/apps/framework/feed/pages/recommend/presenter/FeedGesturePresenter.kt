/*
 * Turns touches on a feed item's gesture view into three actions: a long press opens the bottom
 * action panel, a double tap goes to the GestureCallbacks motion callback, and handleMessage calls
 * the tap callback for message 0 only while the hosting fragment is resumed. onBind adds the
 * fragment lifecycle observer and onUnbind removes it. onBind must run before showPanel or share,
 * because both read the lateinit data. The panel's inner listener handles refresh, share and
 * report actions for the bound item.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter

import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.BottomPanelFragment
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.GestureCallbacks
import com.bytedance.awemeopen.apps.framework.feed.ui.panelswitch.BottomPanelSwitch
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedBasePresenter
import com.bytedance.awemeopen.apps.framework.report.WebReportActivity
import com.bytedance.awemeopen.apps.framework.utils.DelayedHandler
import com.bytedance.awemeopen.apps.framework.utils.DoubleTapFactory
import com.bytedance.awemeopen.apps.framework.utils.UserUtils
import com.bytedance.awemeopen.apps.framework.utils.runAfterLogin
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.common.service.share.ShareCallback2
import com.bytedance.awemeopen.common.service.share.ShareRepository
import com.bytedance.awemeopen.infra.base.login.AOLoginType

class FeedGesturePresenter constructor(
    private val groupParams: FeedGroupParameters,
    private val gestureView: View,
    private val panelConfig: GestureCallbacks
) : FeedBasePresenter<AwemeState>(groupParams.itemView), DelayedHandler.DelayedHandlerCallback {

    /**
     * Set by the long-press callback and cleared on each ACTION_DOWN. While it is true, the rest
     * of the gesture skips the double-tap listener, so a long press is not also read as taps.
     */
    private var longPressed = false
    private lateinit var data: AwemeState


    /**
     * Given to the double-tap listener; messages it delivers come back to this presenter through
     * handleMessage.
     */
    private val touchHelper = DelayedHandler(this)

    private val reportService: ShareRepository =
        ServiceRegistry.instance.getService(ShareRepository::class.java)

    /**
     * Starts true and then follows the fragment's ON_RESUME and ON_PAUSE, so a tap message that
     * arrives while the fragment is paused is dropped.
     */
    private var resumed = true

    private val className = FeedGesturePresenter::class.simpleName

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                resumed = true
            }
            Lifecycle.Event.ON_PAUSE -> {
                resumed = false
            }
            else -> {
            }
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so the detector and listener
     * below are already assigned when the init block installs the touch listener.
     */
    private var gestureDetector: GestureDetector? = createGestureDetector()

    private var touchListener: View.OnTouchListener = createTouchListener()

    init {
        // Each event goes to the detector first, so onLongPress can set longPressed before the
        // same event would reach the double-tap listener. Returning true claims the whole gesture
        // for this view.
        gestureView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                longPressed = false
            }

            gestureDetector?.onTouchEvent(event)

            if (!longPressed) {
                touchListener.onTouch(v, event)
            }

            true
        }
    }

    override fun onBind(data: AwemeState) {
        this.data = data
        // Added on every bind and removed in onUnbind, so the resumed flag follows the fragment
        // only while an item is bound.
        groupParams.fragment.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onUnbind() {
        groupParams.fragment.lifecycle.removeObserver(lifecycleObserver)
    }

    private fun createGestureDetector() =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onLongPress(e: MotionEvent?) {
                longPressed = true
                showPanel(e)
            }
        })

    private fun createTouchListener() =
        DoubleTapFactory.instance.createListener(
            context,
            touchHelper,
            object : DoubleTapFactory.DoubleTapCallback {
                override fun onTouch(v: View, event: MotionEvent) {
                    // Any touch suspends auto play and ACTION_UP restores it, so auto play is held
                    // off only while a finger is down.
                    groupParams.viewModel.playerManager.playerHandle?.suspendAutoPlay()
                    if (event?.action == MotionEvent.ACTION_UP) {
                        groupParams.viewModel.playerManager.playerHandle?.restoreAutoPlay()
                    }
                }

                override fun onDoubleTap(
                    v: View,
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    event: MotionEvent
                ) {
                    // The elvis returns leave onDoubleTap without calling onMotion unless both e1
                    // and e2 are non-null.
                    panelConfig.onMotion?.invoke(e1 ?: return, e2 ?: return, event)
                }
            }
        )

    /**
     * Sends an outside event through gestureView, so it takes the same path as the listener
     * installed in init.
     */
    fun dispatchTouch(ev: MotionEvent?): Boolean {
        return gestureView.dispatchTouchEvent(ev)
    }

    fun showPanel(event: MotionEvent?) {
        // No panel opens on the current user's own video.
        if (UserUtils.isCurrentUser(data.aweme.author)) return

        // Sends an ACTION_CANCEL with the long press's times and position to the fragment's root
        // view, which ends the gesture in progress for other touch handlers before the panel
        // opens.
        event?.also {
            groupParams.fragment.view?.dispatchTouchEvent(
                MotionEvent.obtain(
                    it.downTime,
                    it.eventTime,
                    MotionEvent.ACTION_CANCEL,
                    it.x,
                    it.y,
                    it.metaState
                )
            )
        }

        val enterFrom = groupParams.viewModel.getEnterFrom()

        val manager = groupParams.activity?.supportFragmentManager
        // Reuses a panel fragment already registered under its class-name tag. If none exists, or
        // the tag holds another type, a new one is created.
        var fragment = manager?.findFragmentByTag(BottomPanelFragment::class.java.simpleName)
        if (fragment == null || fragment !is BottomPanelFragment) {
            fragment = BottomPanelFragment()
        }

        fragment.setActionListener(PanelListener(enterFrom))
        val canAutoPlay = groupParams.viewModel.playerManager.playerHandle?.isAutoPlayEnabled() ?: false
        // The first flag is true only for the "homepage_hot" entry. The auto-play switch is set up
        // only when the player reports auto play enabled, and it counts as disabled when there is
        // no player handle.
        fragment.updateVisibility(enterFrom == "homepage_hot", panelConfig.canIntercept(), canAutoPlay)
        if (canAutoPlay) {
            // With no player handle the switch starts in the on position.
            fragment.setAutoPlayOn(groupParams.viewModel.playerManager.playerHandle?.isAutoPlayConfigOn() ?: true)
            fragment.setPanelListener(object : BottomPanelSwitch.SwitchListener {
                override fun onTurnOn() {
                    groupParams.viewModel.playerManager.playerHandle?.enableAutoPlayConfig()
                    Toast2.makeText(context, R.string.aos_autoplay_open_tip, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onTurnOff() {
                    groupParams.viewModel.playerManager.playerHandle?.disableAutoPlayConfig()
                    Toast2.makeText(context, R.string.aos_autoplay_close_tip, Toast.LENGTH_SHORT)
                        .show()
                }
            })
        }
        // The listener and visibility are configured even without an activity, but the panel is
        // only shown when one exists.
        groupParams.activity?.also {
            fragment.show(it, BottomPanelFragment::class.java.simpleName)
        }

        // 上报长按事件
        AosEventReporter.instance.reportCommentAction(groupParams, data)
    }

    // 点击分享

    private fun share() {
        // The cancel callback runs before the share is recorded and started; a missing author uid
        // is passed as an empty string.
        panelConfig.onCancel?.invoke()

        groupParams.viewModel.recordShare()
        reportService.shareVideo(
            context,
            data.aweme.author?.uid ?: "",
            data.aweme.awemeId,
            EmptyPanelCallback()
        )
    }

    override fun handleMessage(msg: Message?) {
        if (msg == null) return
        // Null messages, other message codes and taps while paused are ignored.
        if (msg.what == 0 && resumed) {
            panelConfig.onTap?.invoke()
        }
    }

    /**
     * Its methods do nothing, so the share call's outcome is not acted on here.
     */
    class EmptyPanelCallback : ShareCallback2 {
        override fun onSuccess() {
        }

        override fun onError(e: Exception?) {

        }

        override fun onFinish() {

        }

        override fun onComplete() {
        }
    }

    /**
     * As an inner class it reads the outer presenter's bound data and groupParams at click time,
     * while enterFrom is fixed when the panel opens.
     */
    inner class PanelListener(private val enterFrom: String) : BottomPanelFragment.PanelActionListener {

        override fun onRefreshRequested() {
            groupParams.viewModel.playerManager.playerHandle?.restoreAutoPlay()
            // The switch position is reported with source "long_press" only for "homepage_hot".
            // The config flag counts as false when there is no player handle.
            if (enterFrom == "homepage_hot") {
                AosEventReporter.instance.reportSwitchPosition(
                    data.aweme,
                    "long_press",
                    groupParams.viewModel.playerManager.playerHandle?.isAutoPlayConfigOn() ?: false
                )
            }
        }

        override fun onNotInterestedClick() {
            // Starts the share flow, then reports an aweme show for the bound item.
            share()

            AosEventReporter.instance.reportAwemeShow(
                groupParams,
                data.aweme
            )
        }

        override fun onReportClick() {
            val activity = groupParams.activity!!
            // The report page and the author-info report run inside the runAfterLogin block with
            // the click-report login type; a missing uid or secUid becomes an empty string.
            runAfterLogin(activity, AOLoginType.AOLoginType_CLICK_REPORT) {
                val uid = data.aweme.author?.uid ?: ""
                val secUid = data.aweme.author?.secUid ?: ""
                WebReportActivity.start(
                    context,
                    101,
                    data.aweme.awemeId,
                    uid,
                    secUid,
                    "ao_feed"
                )
                AosEventReporter.instance.reportAuthorInfo(
                    groupParams,
                    data
                )
            }
        }
    }
}
