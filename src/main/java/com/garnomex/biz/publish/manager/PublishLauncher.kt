/*
 * Routes a publish request to the matching publishing screen. dispatchAction reads the tab flag,
 * work and tags from the bundle, then logs a publish_click event tagged by addPublishType. It
 * stamps a start time on the shared PublishStateManager and then calls the PublishServiceApi
 * method chosen by the action string. The text, picture and ask paths also pass a recommended tag
 * from getRecommendedTag. The video path first fills the shared draft state before handing off.
 * openPublishPage only shows PublishStartDialog2 with the given bundle.
 */
package com.garnomex.biz.publish.manager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.model.VideoDraft
import com.garnomex.biz.publish.media.StringUtils2
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.IPage
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.plugin.publish.api.PublishQuickConfig
import com.garnomex.plugin.publish.api.PublishServiceApi

class PublishLauncher {
    companion object PublishRouter {

        @JvmStatic
        fun openPublishPage(context: Context?, bundle: Bundle?){
            // A null context is ignored silently, so no dialog is created.
            if(context == null){
                return
            }
            PublishStartDialog2.create(context, bundle).show()
        }

        @JvmStatic
        fun dispatchAction(activity: Activity, action: String?, bundle: Bundle?){

            // Only an exact "main" under "valueone" counts as a launch from the publish tab. A
            // null bundle gives false here, and null work and tags below.
            val isFromPublishTab = StringUtils2.notNullEqual("main", bundle?.getString("valueone"))
            val work = bundle?.getString("valuetwo")
            val tags = bundle?.getStringArray("valuethree")

            val event = Event.create("publish_click")
            addPublishType(action, event, isFromPublishTab)
            EventLogger.log(activity as? ITrackHandler, event)
            // The time is stamped before any branch runs, so every action, including unknown ones,
            // restarts the timing on the shared singleton.
            PublishStateManager.getInstance().startTime = System.currentTimeMillis()

            when {
                "post_new_text" == action -> {
                    if(isFromPublishTab){
                        EntranceManager.getInstance().setEntrance("tab_publish", null)
                    }
                    // The article screen is opened for a result with request code 100, unlike the
                    // picture and quick paths, which pass -1.
                    CMC.getPluginService(PublishServiceApi::class.java).publishArticleForResult(activity, tags, work, getRecommendedTag(action), 100)
                }
                "post_new_video" == action -> {
                    // init() runs before the entrance, page info and draft fields are written
                    // below, so those values are set after it.
                    PublishStateManager.getInstance().init()
                    if(isFromPublishTab){
                        PublishStateManager.getInstance().entranceInfo = EntranceInfo.create("tab_publish")
                    }
                    if(activity is IPage){
                        PublishStateManager.getInstance().putPageInfo("source_page", (activity as IPage).currentPageInfo)
                    }
                    // A draft that already exists is kept, but its tags and media type are always
                    // overwritten with this request's values.
                    if (PublishStateManager.getInstance().draftModel == null) {
                        PublishStateManager.getInstance().draftModel = VideoDraft()
                    }
                    PublishStateManager.getInstance().draftModel.tags = tags
                    PublishStateManager.getInstance().draftModel.mediaType = "video"
                    CMC.getPluginService(PublishServiceApi::class.java).publishVideo(activity, bundle)
                }
                else -> {
                    if(isFromPublishTab){
                        EntranceManager.getInstance().setEntrance("tab_publish", null)
                    }
                    if ("post_new_ask" == action) {
                        CMC.getPluginService(PublishServiceApi::class.java).publishGask(activity, tags, work, getRecommendedTag(action))
                    } else if ("post_new_pic" == action) {
                        CMC.getPluginService(PublishServiceApi::class.java).publishNoteForResult(activity, tags, work, getRecommendedTag(action), -1, bundle?.getString("intent_image_template_effect_id"))
                    } else {
                            val publishQuickConfig = PublishQuickConfig().apply {
                                setTags(tags)
                                setWork(work)
                                setTips(getRecommendedTag(action))
                                setHint(bundle?.getString("start_hint"))
                                setTemplate(bundle?.getString("quick_template"))
                                // A missing key defaults to true, but a null bundle makes the safe
                                // call yield null, which becomes false. So with no bundle both
                                // avatar flags end up false.
                                setHintShowAvatar(bundle?.getBoolean("start_show_avatar",true)?:false)
                                setTemplateShowAvatar(bundle?.getBoolean("quick_publisher_show_avatar", true)?:false)
                            }
                            CMC.getPluginService(PublishServiceApi::class.java).publishQuickForResult(activity, publishQuickConfig, -1)
                    }
                }
            }
        }

        /**
         * An action outside the five known values adds no publish_type, but the event is still
         * logged. The position is added on its own, whatever the action.
         */
        private fun addPublishType(action: String?, event: Event, isFromPublishTab: Boolean){
            if (StringUtils2.notNullEqual(action, "post_new_pic")) {
                event.addParams("publish_type", "note")
            } else if (StringUtils2.notNullEqual(action, "post_new_quick")) {
                event.addParams("publish_type", "moment")
            } else if (StringUtils2.notNullEqual(action, "post_new_text")) {
                event.addParams("publish_type", "article")
            } else if (StringUtils2.notNullEqual(action, "post_new_ask")) {
                event.addParams("publish_type", "gask")
            } else if (StringUtils2.notNullEqual(action, "post_new_video")) {
                event.addParams("publish_type", "video")
            }

            if (isFromPublishTab) {
                event.addParams("position", "tab_publish")
            }
        }

        /**
         * Only the picture and text actions have a tag resource. The resource's markup is parsed
         * by Html.fromHtml into styled text. An empty resource or any other action returns null.
         */
        private fun getRecommendedTag(action: String?): CharSequence? {
            var text = ""
            if ("post_new_pic" == action) {
                text = App.context().getString(R.string.publish_new_post_pic_recommended_tag)
                if (!TextUtils.isEmpty(text)) {
                    return Html.fromHtml(text)
                }
            } else if ("post_new_text" == action) {
                text = App.context().getString(R.string.publish_new_post_text_recommended_tag)
                if (!TextUtils.isEmpty(text)) {
                    return Html.fromHtml(text)
                }
            }
            return null
        }
    }

}
