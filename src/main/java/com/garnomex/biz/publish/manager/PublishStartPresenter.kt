/*
 * Supplies the publish-start panel with its hint text, avatar visibility and draft count, and
 * hands the user's chosen action to PublishLauncher along with the incoming bundle. The hint and
 * avatar values are each worked out once, on first read: first from the bundle, then from the
 * plugin service's global guide, then from a default. countDrafts returns a local-plus-cloud total
 * right away and reports a later total through a callback that reuses the stored localDraftCount.
 * The presenter registers itself on the default EventBus when built, and a PublishExitEvent
 * cancels the panel the same way a failure does.
 */
package com.garnomex.biz.publish.manager

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.service.publish.event.PublishExitEvent
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.garnomex.plugin.publish.api.ICloudDraftCount
import com.garnomex.plugin.publish.api.PublishServiceApi
import java.util.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PublishStartPresenter(val activity: Activity, private val bundle: Bundle?, private val cancelListener: PublishStartDialog2.CancelCallback?) : StartPostContract.StartPostNavigator {
    private var localDraftCount: Int = 0

    /**
     * Computed on first access only; a hint picked at random from the guide is written back into
     * the bundle (when there is one), so later reads of that bundle get the same text.
     */
    private val startHint: String by lazy {

        //先从Bundle层获取配置文案
        var hintText: String? = bundle?.getString("start_hint")

        if (TextUtils.isEmpty(hintText)) {
            val globalGuide = CMC.getPluginService(PublishServiceApi::class.java).getPublishGlobalGuide()
            val texts = globalGuide?.hint?.texts

            if (!texts.isNullOrEmpty()) {
                //如果有配置的文案 , 随机显示一条并写回Bundle
                hintText = texts[Random().nextInt(texts.size)]
                bundle?.putString("start_hint", hintText)
            }
        }

        // Reached when the bundle is null, the guide has no texts, or the configured text is
        // empty.
        if (hintText.isNullOrEmpty()) {
            //如果没有指定文案 , 直接显示默认文案
            hintText = App.context().getString(R.string.publish_quick_default_hint)
        }

        hintText
    }

    private val avatarVisible: Boolean by lazy {

        // An explicit bundle value always wins; otherwise the avatar is hidden only when the guide
        // and its hint both exist and showAvatar is false, so missing config means visible.
        if (bundle?.get("start_show_avatar") == null) {
            val globalGuide = CMC.getPluginService(PublishServiceApi::class.java).getPublishGlobalGuide()
            val hideAvatar = (globalGuide != null && globalGuide.hint != null && globalGuide.hint?.showAvatar == false)
            !hideAvatar
        }else {
            bundle.getBoolean("start_show_avatar", true)
        }
    }

    init {
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun loadData(listener: StartPostContract.PublishStartListener?) {

    }

    fun getHintText() = startHint

    fun isShowAvatar () = avatarVisible

    override fun navigate(action: String?) {
        PublishLauncher.dispatchAction(activity, action, bundle)
    }

    override fun onFailure() {
        cancelListener?.onCancel()
    }

    /**
     * The returned value clamps a negative cloud count to 0, e.g. local 2 and cloud -1 give 2. The
     * callback may later report cloud plus local.
     */
    fun countDrafts(countCallback: (Int) -> Unit): Int {
        localDraftCount = CMC.getPluginService(PublishServiceApi::class.java).getLocalDraftCount()
        val cloudCount = CMC.getPluginService(PublishServiceApi::class.java).getCloudDraftCount(DraftCountCallback(countCallback, this))
        return localDraftCount + Math.max(cloudCount, 0)
    }

    @Subscribe
    fun onPublishExit(event: PublishExitEvent) {
        onFailure()
    }

    /**
     * Reads presenter.localDraftCount when the callback fires, not when it was created.
     */
    private class DraftCountCallback internal constructor(private val countCallback: (Int) -> Unit, private val presenter: PublishStartPresenter) : ICloudDraftCount {

        override fun onSuccess(result: String) {
            var count = 0
            try {
                // A non-numeric result leaves count at 0, so the callback reports only the local
                // drafts.
                count = result?.toInt() ?: 0
            } catch (ignore: NumberFormatException) {
            }

            countCallback(count + presenter.localDraftCount)
        }

        override fun onFail() {
            countCallback(0 + presenter.localDraftCount)
        }
    }
}
