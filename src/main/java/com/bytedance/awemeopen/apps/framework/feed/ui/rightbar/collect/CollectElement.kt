/*
 * Toggles whether the bound feed item is collected, from the right bar of a slide page. Clicks
 * from the view reach updateCollectState through the observer registered in onPrepare. That method
 * picks addCollect or cancelCollect from the repository's current state, and each runs its request
 * after login. On success, the element pushes the fresh count and checked flag into the model and
 * reports the action. onBind must run before any click, since it sets data. It also adds a
 * repository listener so that changes made elsewhere refresh the icon, and onRefresh removes that
 * listener.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.collect

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.RightBarElements
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.utils.ThrottledToast
import com.bytedance.awemeopen.apps.framework.utils.runAfterLogin
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.FeedSession
import com.bytedance.awemeopen.common.service.collect.CollectListener
import com.bytedance.awemeopen.common.service.collect.CollectRepository
import com.bytedance.awemeopen.infra.base.login.AOLoginType

class CollectElement(
    val activity: FragmentActivity,
    val vm: FeedListViewModel
) : SlideElement<AwemeState>(activity) {

    /**
     * Set only in onBind when collecting is not disabled; every handler below reads the aweme from
     * it.
     */
    private lateinit var data: AwemeState

    // Guards against a second collect request while one is in flight
    private var requesting = false

    // Guards against a second cancel request while one is in flight
    private var pending = false

    private val collectService = ServiceRegistry.instance.getService(CollectRepository::class.java)
    /**
     * Repository callbacks carry an item id, and only changes to the currently bound item refresh
     * the icon.
     */
    private val collectListener = object : CollectListener {
        override fun onCollectChanged(aid: String?) {
            if (aid == data.aweme.awemeId) {
                refreshIconState()
            }
        }
    }

    override fun onPrepare() {
        // Registered here rather than in onBind, so rebinding to another item does not add another
        // click observer.
        event.observeClick(Observer { updateCollectState() })
    }

    override fun onBind(data: AwemeState) {
        val config = AosExtConfig.getCollectConfig()
        // A null config means no switch was given, so the element stays visible; only an explicit
        // isEnableCollect of false hides it.
        if (config != null && !config.isEnableCollect) {
            hide()
        } else {
            show()
            this.data = data
            // Both flags reset on each bind, so a request still in flight for a previous item
            // cannot block clicks on the new one.
            requesting = false
            pending = false
            refreshIconState()
            // Paired with removeListener in onRefresh.
            collectService.addListener(collectListener)
        }
    }

    override fun onRefresh() {
        collectService.removeListener(collectListener)
    }

    private fun updateCollectState() {
        // The repository's state, not the icon, decides the direction of the toggle.
        if (collectService.isCollected(data.aweme)) {
            cancelCollect()
        } else {
            addCollect()
        }
    }

    private fun addCollect() {
        // Re-checked so that a call does nothing if the item is already collected.
        if (collectService.isCollected(data.aweme)) return
        activity.runAfterLogin(AOLoginType.AOLoginType_COLLECT) {
            // Checked inside the login callback, so taps while a collect request is outstanding
            // are dropped.
            if (requesting) return@runAfterLogin
            requesting = true
            collectService.collectFeedItem(
                context,
                data.aweme,
                FeedSession.instance.sceneId
            ) {
                // The success value is an item id; a result for any other item than the one now
                // bound is ignored.
                it.onSuccess {
                    if (it == data.aweme.awemeId) {
                        // Click observers on the model are notified before the count and checked
                        // state are re-read.
                        model.fireClick()
                        refreshIconState()
                        requesting = false
                        AosEventReporter.reportSceneAction(vm.pageName, data)
                        // The helper receives a callback that reports a jump to the favourites
                        // page if the user follows it.
                        FeedCollectHelper.show(activity, vm.feedPageConfig) {
                            AosEventReporter.reportJump(
                                vm.pageName,
                                data,
                                "favourite_video"
                            )
                        }
                    }
                }.onFailure {
                    // The failure value is a state code. Passing the current collected state lets
                    // CollectToast choose the collect-failed or cancel-failed text for code 100.
                    CollectToast.showCollectError(context, it, collectService.isCollected(data.aweme))
                    requesting = false
                }
            }
        }
    }

    private fun cancelCollect() {
        if (!collectService.isCollected(data.aweme)) return
        activity.runAfterLogin(AOLoginType.AOLoginType_COLLECT) {
            // Separate from requesting, so an outstanding collect does not block a cancel, and the
            // reverse.
            if (pending) return@runAfterLogin
            pending = true
            collectService.uncollectFeedItem(
                context,
                data.aweme,
                FeedSession.instance.sceneId
            ) {
                it.onSuccess {
                    // Same id filter as in addCollect: results for an item that is no longer bound
                    // are ignored.
                    if (it == data.aweme.awemeId) {
                        model.fireClick()
                        refreshIconState()
                        pending = false
                        AosEventReporter.reportSceneLeave(vm.pageName, data)
                        ThrottledToast.showOnce(context, R.string.aos_cancel_collect)
                    }
                }.onFailure {
                    CollectToast.showCollectError(context, it, collectService.isCollected(data.aweme))
                    pending = false
                }
            }
        }
    }

    /**
     * Both values are read fresh from the repository rather than toggled locally, so they also
     * match changes made elsewhere.
     */
    private fun refreshIconState() {
        model.postDuration(collectService.getCollectCount(data.aweme))
        model.postChecked(collectService.isCollected(data.aweme))
    }

    override fun createDescriptor(): ElementDescriptor {
        return RightBarElements.instance.getDescriptor()
    }

    /**
     * The cast holds because createEvent returns a CollectClickEvent.
     */
    override val event get() = super.event as CollectClickEvent
    /**
     * The cast holds because createModel returns a CollectEvents.
     */
    override val model get() = super.model as CollectEvents

    override fun createModel() = CollectEvents()

    override fun createEvent() = CollectClickEvent()

    override fun createView() = CollectElementView(context, event, model)
}
