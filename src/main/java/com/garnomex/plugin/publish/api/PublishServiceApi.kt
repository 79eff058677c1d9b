/*
 * Declares the publishing plugin contract, marked singleton = true, and names
 * DefaultPublishService as its service class. It covers answers, questions, articles, notes,
 * videos, reposts, quick posts, drafts and publish guides. The ForResult methods take a request
 * code, and most of them accept any Context. The companion object holds string keys for Intent or
 * Bundle extras and a request code that can be reassigned.
 */
package com.garnomex.plugin.publish.api

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.bve.BveVideoInfo
import com.garnomex.commonbiz.model.bve.ImageEditData
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.model.publish.PublishGuide
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.lib.plugin.IPluginService
import com.garnomex.lib.plugin.PluginAnnotation

@PluginAnnotation(
        pluginId = "com.garnomex.biz.publish.cmc.PublishService",
        pluginName = "com.garnomex.plugin.publish",
        serviceClass = DefaultPublishService::class,
        version = "publish-owner@mail.example",
        singleton = true
)
interface PublishServiceApi : IPluginService {

    companion object {
        /**
         * This is a var, not a const, so any code can reassign it and every later reader sees the
         * new value; it starts at 1.
         */
        var PHOTO_REQUEST_CODE_PICK_IMAGE = 1

        /**
         * These key strings are the values written into extras, so changing one breaks any reader
         * that still uses the old string.
         */
        const val INTENT_START_HINT = "start_hint"

        const val INTENT_START_SHOW_AVATAR = "start_show_avatar"

        const val INTENT_QUICK_PUBLISHER_SHOW_AVATAR = "quick_publisher_show_avatar"

        const val INTENT_QUICK_TEMPLATE = "quick_template"

        const val INTENT_IMAGE_TEMPLATE_TEMPLATE_ID = "intent_image_template_effect_id"

        const val INTENT_IMAGE_FILTER_ID = "intent_image_filter_id"

        const val INTENT_IMAGE_FILTER_WEIGHT = "intent_image_filter_weight"
    }

    /**
     * start publish
     *
     */
    fun startPublish(context: Context, data: Bundle?)

    /**
     * 发布问题回答
     *
     * @param title 问题title
     * @param gid 问题id
     */
    fun publishAnswer(context: Context, title: String?, gid: String?)

    /**
     * Unlike most ForResult methods here, this one and publishGaskForResult require an Activity
     * instead of a Context.
     */
    fun publishAnswerForResult(context: Activity, title: String?, gid: String?, requestCode: Int)

    /**
     * 发布问题求答tag
     *
     * @param defaultTag 默认tag
     * @param defaultWork 默认作品
     * @param tagTips 求答背景补充信息
     */
    fun publishGask(context: Context, defaultTag: Array<String>?, defaultWork: String?, tagTips: CharSequence?)

    /**
     * draftData is non-null, unlike the nullable PostItem parameters of the other ForResult
     * methods.
     */
    fun publishGaskForResult(activity: Activity, draftData: PostItem, requestCode: Int)


    /**
     * The tag array, default work and tag tips are all nullable, matching publishGask's
     * parameters.
     */
    fun publishArticle(context: Context, defaultTag: Array<String>?, defaultWork: String?, tagTips: CharSequence?)

    fun publishArticleForDebug(context: Context, editorUrl: String?)

    fun publishArticleForResult(context: Context, defaultTag: Array<String>?, defaultWork: String?, tagTips: CharSequence?, requestCode: Int)

    /**
     * A bare null as the second argument matches both this overload and the PostItem one, so
     * callers must name draftId or postItem, or cast.
     */
    fun publishArticleForResult(context: Context, draftId: String?, requestCode: Int)
    fun publishArticleForResult(context: Context, postItem: PostItem?, requestCode: Int)

    /**
     * The edit variants identify existing content by itemId and the collection it belongs to.
     */
    fun publishArticleEditForResult(context: Context, itemId: String?, collectionId: String?, collectionTitle: String?, requestCode: Int)

    fun publishNoteEditForResult(context: Context, itemId: String?, collectionId: String?, collectionTitle: String?, requestCode: Int)

    /**
     * This overload and publishQuickForResult(Context, PostItem?, Int) share the same parameter
     * shape and differ only in name.
     */
    fun publishNoteForResult(context: Context, draft: PostItem?, requestCode: Int)

    /**
     * This overload takes no requestCode, unlike the other three publishNoteForResult overloads.
     */
    fun publishNoteForResult(context: Context, draftKey: String?, photoList: MutableList<PhotoModel>, imageEditData: MutableList<ImageEditData>, defaultTag: Array<String>?)

    fun publishNoteForResult(context: Context, defaultTag: Array<String>?, work: String?, tagTips: CharSequence?, requestCode: Int)

    /**
     * Adds templateId after requestCode; otherwise its parameters match the previous overload.
     */
    fun publishNoteForResult(context: Context, defaultTag: Array<String>?, work: String?, tagTips: CharSequence?, requestCode: Int, templateId: String?)

    fun publishAnswerEditForResult(context: Context, gid: String?, itemId: String?, title: String?, collectionId: String?, collectionTitle: String?, requestCode: Int)

    fun publishVideo(context: Context, data: Bundle?)

    fun publishEditVideo(context: Context, data: Bundle?)

    /**
     * eventId defaults to 0 here, and overrides must not redeclare that default.
     */
    fun publishPick(context: Context, eventId: Long = 0)

    fun publishRepost(context: Context, repostItem: RepostItem, requestCode: Int)

    /**
     * draft may be null.
     */
    fun publishQuickForResult(context: Context, draft: PostItem?, requestCode: Int)

    fun publishQuickForResult(context: Context, config: PublishQuickConfig?, requestCode: Int)

    /**
     * 获取云草稿箱数量
     */
    fun getCloudDraftCount(callback: ICloudDraftCount): Int

    /**
     * 获取本地草稿箱数量
     */
    fun getLocalDraftCount(): Int

    /**
     * 跳转到草稿箱列表
     * @param context
     */
    fun startDraftActivity(context: Context)

    /**
     * 发布视频
     */
    fun publishVideo(context: Context, info: BveVideoInfo?)

    /**
     * All three parameters are non-null, unlike the nullable title and gid of publishAnswer.
     */
    fun showPublishAnswerDialog(activity: Activity, title: String, gid: String)

    /**
     * The return value may be null; the default implementation always returns null.
     */
    fun getPublishGlobalGuide(): PublishGuide?

    fun getPublishGuide(position: String?, primaryId: String?, onSuccess: ((PublishGuide?) -> Unit)?, onError: ((String?) -> Unit)?)

    /**
     * The time is passed as a Long.
     */
    fun setPostStartTime(time: Long)


}
