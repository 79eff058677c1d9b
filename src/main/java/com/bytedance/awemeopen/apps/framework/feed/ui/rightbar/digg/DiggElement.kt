/*
 * Wires one feed item's like button. It picks which view to show, listens for taps from DiggEvent,
 * turns each tap into a like or unlike request through the DiggRepository service, and then pushes
 * the count and state into DiggModel. onBind must run before any tap, because toggleDigg and both
 * requests read the lateinit data field. The digging and unDigging flags drop repeated requests
 * while one is in flight. onBind clears both flags, and each DiggObserver callback clears its own
 * flag; onAwemeIdChanged clears it only when the id matches the bound item.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.digg

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.BaseElementView
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.RightBarElements
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.utils.login
import com.bytedance.awemeopen.apps.framework.utils.runAfterLogin
import com.bytedance.awemeopen.common.service.callback.StringCallback
import com.bytedance.awemeopen.common.service.digg.DiggObserver
import com.bytedance.awemeopen.common.service.digg.DiggRepository
import com.bytedance.awemeopen.infra.base.login.AOLoginType

class DiggElement(
    val activity: FragmentActivity,
    val vm: FeedListViewModel
) : SlideElement<AwemeState>(activity) {

    /**
     * The like count and liked state are read from this service on demand rather than cached in
     * the element.
     */
    private val diggService =
        ServiceRegistry.getService(DiggRepository::class.java)
    private lateinit var data: AwemeState
    /**
     * Raised just before diggFeedItem is called and lowered by that request's callbacks. While it
     * is set, a second like is ignored.
     */
    private var digging: Boolean = false
    private var unDigging: Boolean = false

    /**
     * These casts hold because createEvent and createModel return DiggEvent and DiggModel.
     */
    override val event get() = super.event as DiggEvent
    override val model get() = super.model as DiggModel

    override fun createEvent(): DiggEvent {
        return DiggEvent()
    }

    override fun createModel(): DiggModel {
        return DiggModel()
    }

    override fun createView(): BaseElementView<DiggEvent, DiggModel> {

        // Custom icons are used only when both are configured. For example, a selected icon
        // without an unselected one falls back to the animated view.
        return if (config.selectedIconRes != null && config.unselectedIconRes != null) {
            SimpleDiggView(
                context, event, model, config.selectedIconRes!!, config.unselectedIconRes!!
            )
        } else {
            AnimatedDiggView(
                context, event, model
            )
        }
    }

    override fun createDescriptor(): ElementDescriptor {
        return RightBarElements.diggDescriptor()
    }

    override fun onPrepare() {
        // Each tap first reports an interaction to the current player, if there is one, and then
        // toggles the like.
        event.observeDigg(object : Observer<Unit> {
            override fun onChanged(value: Unit) {
                vm.playerManager.currentPlayer()?.onInteraction()
                toggleDigg()
            }
        })
    }

    override fun onRelease() {
    }

    override fun onRefresh() {
    }

    override fun onBind(data: AwemeState) {
        ensureInitialized()
        this.data = data
        // The flags are reset on rebind so that a request still pending for a previous item cannot
        // block the new one.
        digging = false
        unDigging = false
        updateDiggCounts()
    }


    private fun updateDiggCounts() {
        // The count is posted before the state, and both come straight from the service, so after
        // every bind and every matching callback the view mirrors the service.
        model.postCount(diggService.getDiggCount(data.aweme))
        model.postState(diggService.isDigged(data.aweme))
    }

    private fun toggleDigg() {
        // The service's current state chooses the action. A liked item is unliked; anything else
        // is liked with the right-bar click type.
        if (diggService.isDigged(data.aweme)) {
            performUnDigg()
        } else {
            performDigg(DiggType.from_click_right_bar)
        }
    }

    fun performDigg(diggType: DiggType) {
        // If the item is already liked, nothing happens, and runAfterLogin is never reached.
        if (diggService.isDigged(data.aweme)) {
            return
        }
        // The guard, the report and the request all sit inside the runAfterLogin block, so they
        // apply when that block actually runs.
        activity.runAfterLogin(
            AOLoginType.AOLoginType_LIKE
        ) r@{
            // ignore repeated taps while a request is still running
            if (digging) {
                return@r
            }
            // The like is reported before the request is sent, so it is recorded even if the
            // request later fails.
            AosEventReporter.reportDigg(
                vm.pageName, data, diggType
            )
            digging = true
            diggService.diggFeedItem(context,
                data.aweme,
                object : DiggObserver {
                    override fun onAwemeIdChanged(aid: String) {
                        super.onAwemeIdChanged(aid)
                        // Only a callback for the currently bound item touches the model.
                        // notifyDigg fires the animation signal before the new count and state are
                        // posted.
                        if (aid == data.aweme.awemeId) {
                            model.notifyDigg()
                            updateDiggCounts()
                            digging = false
                        }
                    }

                    // Shows the failure toast and passes the error to activity.login with the like
                    // login type, then clears the flag so that another tap can retry.
                    override fun onResult(error: StringCallback) {
                        Toast2.makeAlertText(context, R.string.aos_digg_failed, Toast.LENGTH_SHORT)
                            .show()
                        activity.login(
                            AOLoginType.AOLoginType_LIKE, error
                        )
                        digging = false
                    }

                    override fun onStart() {
                        super.onStart()
                        Toast2.makeText(context, R.string.aos_network_unavailable, Toast.LENGTH_SHORT)
                            .show()
                        digging = false
                    }

                    override fun onFinish() {
                        super.onFinish()
                        Toast2.makeText(context, R.string.aos_digg_failed, Toast.LENGTH_SHORT)
                            .show()
                        digging = false
                    }
                })
        }
    }

    private fun performUnDigg() {
        // Mirrors the guard in performDigg: an item that is not liked is left alone.
        if (!diggService.isDigged(data.aweme)) {
            return
        }
        activity.runAfterLogin(
            AOLoginType.AOLoginType_LIKE) r@{
            if (unDigging) {
                return@r
            }
            // Here the flag is raised before reporting, whereas performDigg reports first. In both
            // methods the flag is set before the service call.
            unDigging = true
            AosEventReporter.reportPageEnter(vm.pageName, data)
            diggService.undiggFeedItem(context, data.aweme, object : DiggObserver {
                override fun onAwemeIdChanged(aid: String) {
                    super.onAwemeIdChanged(aid)
                    // As with likes, a stale id leaves the model untouched. A matching id plays
                    // the signal, then refreshes the count and state from the service.
                    if (aid == data.aweme.awemeId) {
                        model.notifyDigg()
                        updateDiggCounts()
                        unDigging = false
                    }

                }

                // Shows the login toast and passes the error to activity.login with the like login
                // type before lowering the flag.
                override fun onResult(error: StringCallback) {
                    super.onResult(error)
                    Toast2.makeAlertText(context, R.string.aos_toast_goto_login, Toast.LENGTH_SHORT).show()
                    activity.login(
                        AOLoginType.AOLoginType_LIKE,
                        error
                    )
                    unDigging = false
                }

                override fun onStart() {
                    super.onStart()
                    Toast2.makeText(context, R.string.aos_network_unavailable, Toast.LENGTH_SHORT)
                        .show()
                    unDigging = false
                }

                override fun onFinish() {
                    super.onFinish()
                    Toast2.makeText(context, R.string.aos_operate_failed, Toast.LENGTH_SHORT).show()
                    unDigging = false
                }
            })
        }
    }
}
