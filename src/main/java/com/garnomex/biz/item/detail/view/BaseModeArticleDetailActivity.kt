package com.garnomex.biz.item.detail.view

import com.garnomex.biz.item.detail.bridge.ImageBridge
import com.garnomex.commonbiz.doublelike.DoubleLikePopup
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.viewpic.GalleryActivity
import com.garnomex.commonbiz.viewpic.GalleryConfig
import com.garnomex.commonbiz.viewpic.ViewPicModel
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo
import com.garnomex.lib.base.listener.click.MultiClickListener
import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.functions.Function0
import android.content.Context
import android.view.View
import org.greenrobot.eventbus.EventBus

abstract class BaseModeArticleDetailActivity {

    companion object {
        fun postDoubleClickGuide(activity: BaseModeArticleDetailActivity) {
        }
    }

    /**
     * 工具栏按钮点击埋点
     */
    class UtilBarActionTrackHandler(activity: BaseModeArticleDetailActivity, private val actionInfo: ActionClickInfo) : TrackHandlerWrapper(activity as ITrackHandler) {

        override fun handleTrackEvent(event: Event) {
            // When the proxy reports the call as supported, this body is skipped and the event
            // gets neither action_type nor position.
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 7313).isSupported)
                return
            // The action type and position come from the clicked toolbar action, so each event
            // records which button was pressed and where.
            event.addParams("action_type", actionInfo.actionType)
            event.addParams("position", actionInfo.position)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class EntranceTrackHandler(private val info: EntranceInfo) : TrackHandlerWrapper() {

        override fun handleTrackEvent(event: Event) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 7329).isSupported)
                return
            // All entrance params are copied onto every event this handler sees.
            event.addParams(info.params)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 仅粉丝可见引导的埋点位置
     */
    class FollowerOnlyGuideTrackHandler : TrackHandlerWrapper() {
        override fun handleTrackEvent(event: Event) {
            if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 7305).isSupported)
                return
            event.addParams("position", "follower_only_guide")
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class ImageViewClickListener(
        private val bridge: ImageBridge,
        private val complex: Complex,
        private val activity: BaseModeArticleDetailActivity
    ) : MultiClickListener() {
        override fun oneClick(v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 7314).isSupported)
                return
            // bridge.imageUrl holds a JSON array of strings. The named TypeToken subclass keeps
            // the List<String> element type that Gson needs at runtime.
            val tImageUrls = Gson().fromJson<List<String>>(bridge.imageUrl, StringListTypeToken().type)
            val viewPicModels: MutableList<ViewPicModel> = ArrayList()
            for (i in tImageUrls.indices) {
                // Every picture gets the same forbid-download flag, taken from the item's
                // isForbidden_right_click property.
                val model = ViewPicModel.Builder().withPath(tImageUrls[i])
                    .withForbidDownload(complex.properties.isForbidden_right_click)
                    .model
                viewPicModels.add(model)
            }

            GalleryActivity.start(
                activity as Context,
                GalleryConfig.Builder()
                    .setViewPicModels2(viewPicModels)
                    .setIndex2(bridge.getImageIndex())
                    .config
            )
        }

        override fun multiClick(v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 7315).isSupported)
                return
            // The guide is posted on every multi-click, even when the item is already liked.
            postDoubleClickGuide(activity)
            // The like event is posted only while the item is not liked, so repeated double clicks
            // never take a like back.
            if (!complex.isUser_liked) EventBus.getDefault().post(ActionClickInfo("double_click", null, true, complex.item_id))
        }

        /**
         * A named subclass is needed because an anonymous generic type would lose its element
         * type.
         */
        private class StringListTypeToken : TypeToken<List<String>>()

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * The private constructor makes INSTANCE the only factory; each call builds a new
     * DoubleLikePopup.
     */
    class DoubleClickAnimViewFactory private constructor(): Function0<DoubleLikePopup> {

        companion object {
            val INSTANCE = DoubleClickAnimViewFactory()

            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun invoke(): DoubleLikePopup {
            val localPatchProxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 7304)
            if (localPatchProxy.isSupported) {
                // When the proxy reports the call as supported, its result is returned in place of
                // a newly created popup.
                return localPatchProxy.result as DoubleLikePopup
            }
            return DoubleLikePopup.create()
        }
    }
}
