/*
 * Drives the share button in a feed item's right bar: it shows or hides the button for each bound
 * AwemeState, sets its count, and on a click reports the click and opens the configured share
 * panel. createEvent, createModel and createView supply the ShareEventElement, ShareCount and
 * ShareView that the base class exposes as event, model and view. onBind stores the current item,
 * and the observer registered in onPrepare reads it on each click. Auto-play is suspended before
 * the panel opens and restored in the callback passed to showSharePanel.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.share

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.ElementDescriptor
import com.bytedance.awemeopen.apps.framework.feed.slide.framework.element.SlideElement
import com.bytedance.awemeopen.apps.framework.feed.ui.rightbar.RightBarElements
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.export.api.share.ISharePanel
import com.bytedance.awemeopen.infra.util.ToastUtils

class RightBarShareElement(
    val activity: FragmentActivity,
    val vm: FeedListViewModel
) : SlideElement<AwemeState>(activity) {

    /**
     * Both fields are set in onBind, but onRefresh clears only currentAweme, so a click after a
     * refresh reports nothing and opens no panel until the next bind.
     */
    private var currentData: AwemeState? = null
    private var currentAweme: Aweme? = null

    fun isHotHomepageScene(data: AwemeState): Boolean {
        return AosEventReporter.instance.isHotHomepageScene(vm.pageName, data)
    }

    private fun hasShareInfo(aweme: Aweme): Boolean {
        // All three fields must be non-empty; a null shareInfo makes each safe call yield null,
        // which counts as empty, so the result is false.
        return !aweme.shareInfo?.shareUrl.isNullOrEmpty()
                && !aweme.shareInfo?.shareDesc.isNullOrEmpty()
                && !aweme.shareInfo?.shareTitle.isNullOrEmpty()
    }

    override fun onBind(data: AwemeState) {
        currentAweme = data.aweme
        // The button is hidden when no panel is configured or the share info is incomplete. A
        // missing statistics object sets the count to 0, which ShareView shows as the plain label.
        if (sharePanel == null || !hasShareInfo(data.aweme)) {
            hide()
        } else {
            show()
            (model as ShareCount).setCount(data.aweme.statistics?.shareCount ?: 0L)
        }

        currentData = data
    }

    /**
     * Lazy, so getSharePanel is asked once, on first access in onBind, and that result is cached,
     * a null one included.
     */
    private val sharePanel: ISharePanel? by lazy {
        AosExtConfig.instance.getSharePanel()
    }

    override fun onPrepare() {
        (event as ShareEventElement).observe(Observer {
            currentData?.let { aosInfo ->
                val isHotScene = isHotHomepageScene(aosInfo)
                // Pausing auto-play keeps the feed from advancing while the panel is open.
                vm.getPlayerManagerHolder().getPlayerManager()?.suspendAutoPlay()
                currentAweme?.let { aweme ->
                    val reporter = ServiceRegistry.instance.getService(EventReporter::class.java)

                    // Built from the same values as the click report below and handed to the panel
                    // as its extra parameters.
                    val params = reporter.calculateHostCommonParams(
                        vm.pageName,
                        aweme.author?.uid.orEmpty(),
                        aweme.awemeId,
                        aweme.logPb?.imprId.orEmpty(),
                        GsonHolder.gson.toJson(aweme.logPb),
                        aweme.author?.isFollowerStatusValid() ?: false, isHotScene
                    )

                    ServiceRegistry.instance.getService(EventReporter::class.java).reportClickShareButton(
                        vm.pageName,
                        aweme.author?.uid.orEmpty(),
                        aweme.awemeId,
                        aweme.logPb?.imprId.orEmpty(),
                        GsonHolder.gson.toJson(aweme.logPb),
                        aweme.author?.isFollowerStatusValid() ?: false, isHotScene
                    )
                    // Because onBind hides the button when the panel is null, this branch runs
                    // only while a panel exists, and the toast path stays as the fallback.
                    if (sharePanel != null) {
                        sharePanel?.showSharePanel(
                            activity,
                            // Non-numeric ids fall back to -1
                            try {
                                aweme.awemeId.toLong()
                            } catch (e: Exception) {
                                -1
                            },
                            aweme.shareInfo?.shareTitle.orEmpty(),
                            aweme.shareInfo?.shareDesc.orEmpty(),
                            aweme.shareInfo?.shareUrl.orEmpty(),
                            "http://images.example/share/icon.png",
                            ShareDataProvider(aweme),
                            params
                        ) { _, _ ->
                            vm.getPlayerManagerHolder().getPlayerManager()?.restoreAutoPlay()
                        }
                    } else {
                        ToastUtils.showToastText(context, "评论面板未实现")
                    }
                }
            }
        })
    }

    override fun onRefresh() {
        currentAweme = null
    }

    override fun createDescriptor(): ElementDescriptor {
        return RightBarElements.instance.fifthElement
    }

    override fun createEvent(): ShareEventElement {
        return ShareEventElement()
    }

    override fun createModel(): ShareCount {
        return ShareCount()
    }

    override fun createView(): ShareView {
        // The casts hold because createEvent and createModel return these exact types.
        return ShareView(context, event as ShareEventElement, model as ShareCount)
    }
}
