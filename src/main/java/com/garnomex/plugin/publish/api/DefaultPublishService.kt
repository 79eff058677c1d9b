/*
 * Provides the fallback PublishServiceApi that the annotation names. Most entry points only call
 * showToast, which shows a hint that the publish plugin must be installed, and only in debug
 * builds. The getters return fixed values: -1 for the cloud draft count, 0 for the local draft
 * count and null for the global guide. No callback or result is ever delivered, and isDefault()
 * returns true.
 */
package com.garnomex.plugin.publish.api

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Toast

import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.bve.BveVideoInfo
import com.garnomex.commonbiz.model.bve.ImageEditData
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.model.publish.PublishGuide
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.lib.base.App
import com.bytedance.common.utility.Logger

class DefaultPublishService : PublishServiceApi {
    override fun startPublish(context: Context, data: Bundle?) {
        // The Bundle is ignored; at most the debug toast appears.
        showToast()
    }

    /**
     * 发布问题回答
     *
     * @param title 问题title
     * @param gid 问题id
     */
    override fun publishAnswer(context: Context, title: String?, gid: String?) {
        showToast()
    }

    /**
     * No Activity is started here, so nothing comes back for requestCode.
     */
    override fun publishAnswerForResult(context: Activity, title: String?, gid: String?, requestCode: Int) {
        showToast()
    }

    /**
     * 发布问题求答tag
     *
     * @param defaultTag 默认tag
     * @param defaultWork 默认作品
     * @param tagTips 求答背景补充信息
     */
    override fun publishGask(context: Context, defaultTag: Array<String>?, defaultWork: String?, tagTips: CharSequence?) {
        showToast()
    }

    /**
     * draftData and requestCode are ignored.
     */
    override fun publishGaskForResult(activity: Activity, draftData: PostItem, requestCode: Int) {
        showToast()
    }

    override fun publishArticle(context: Context, defaultTag: Array<String>?, defaultWork: String?, tagTips: CharSequence?) {
        showToast()
    }

    override fun publishArticleForDebug(context: Context, editorUrl: String?) {
        showToast()
    }

    /**
     * Like the other ForResult overloads here, this one starts nothing and returns no result.
     */
    override fun publishArticleForResult(context: Context, defaultTag: Array<String>?, defaultWork: String?, tagTips: CharSequence?, requestCode: Int) {
        showToast()
    }

    override fun publishArticleForResult(context: Context, draftId: String?, requestCode: Int) {
        showToast()
    }

    override fun publishArticleForResult(context: Context, postItem: PostItem?, requestCode: Int) {
        showToast()
    }

    override fun publishArticleEditForResult(context: Context, itemId: String?, collectionId: String?, collectionTitle: String?, requestCode: Int) {
        showToast()
    }

    override fun publishNoteForResult(context: Context, draft: PostItem?, requestCode: Int) {
        showToast()
    }

    override fun publishNoteForResult(context: Context, draftKey: String?, photoList: MutableList<PhotoModel>, imageEditData: MutableList<ImageEditData>, defaultTag: Array<String>?) {
        showToast()
    }

    override fun publishNoteForResult(context: Context, defaultTag: Array<String>?, work: String?, tagTips: CharSequence?, requestCode: Int) {
        showToast()
    }

    override fun publishNoteForResult(context: Context, defaultTag: Array<String>?, work: String?, tagTips: CharSequence?, requestCode: Int, templateId: String?) {

    }

    override fun publishAnswerEditForResult(context: Context, gid: String?, itemId: String?, title: String?, collectionId: String?, collectionTitle: String?, requestCode: Int) {
        showToast()
    }

    override fun publishVideo(context: Context, data: Bundle?) {
        showToast()
    }

    override fun publishEditVideo(context: Context, data: Bundle?) {
        showToast()
    }

    /**
     * eventId is ignored.
     */
    override fun publishPick(context: Context, eventId: Long) {
        showToast()
    }

    /**
     * repostItem is not read.
     */
    override fun publishRepost(context: Context, repostItem: RepostItem, requestCode: Int) {
        showToast()
    }

    override fun publishQuickForResult(context: Context, draft: PostItem?, requestCode: Int) {
        showToast()
    }

    /**
     * config may be null and is not read either way.
     */
    override fun publishQuickForResult(context: Context, config: PublishQuickConfig?, requestCode: Int) {
        showToast()
    }

    /**
     * Shows the toast only when Logger.debug() is true, so release builds stay silent. It uses
     * App.context() rather than the caller's context, so no Activity is needed to show it.
     */
    private fun showToast() {
        if (Logger.debug()) {
            Toast.makeText(App.context(), "need install publish plugin first", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 获取云草稿箱数量
     */
    override fun getCloudDraftCount(callback: ICloudDraftCount): Int {
        showToast()
        // Returns -1 and never calls callback.onSuccess or onFail, so a caller waiting on the
        // callback gets nothing. The -1 also differs from the 0 that getLocalDraftCount returns.
        return -1
    }

    /**
     * 获取本地草稿箱数量
     */
    override fun getLocalDraftCount(): Int {
        showToast()
        // Returns 0, the same value an empty local draft box would give.
        return 0
    }

    /**
     * 跳转到草稿箱列表
     * @param context
     */
    override fun startDraftActivity(context: Context) {
        // No draft list is opened.
        showToast()
    }

    /**
     * 发布视频
     */
    override fun publishVideo(context: Context, info: BveVideoInfo?) {
        // The BveVideoInfo overload is also a no-op beyond the debug toast.
        showToast()
    }

    override fun showPublishAnswerDialog(activity: Activity, title: String, gid: String) {
        showToast()
    }

    override fun getPublishGlobalGuide(): PublishGuide? {
        showToast()
        // Returns null, so callers must handle a missing global guide.
        return null
    }

    override fun getPublishGuide(position: String?, primaryId: String?, onSuccess: ((PublishGuide?) -> Unit)?, onError: ((String?) -> Unit)?) {
        // Neither onSuccess nor onError is invoked, even though both are nullable.
        showToast()
    }

    override fun setPostStartTime(time: Long) {
        // The time is discarded.
        showToast()
    }

    override fun isDefault(): Boolean {
        return true
    }

    override fun publishNoteEditForResult(context: Context, itemId: String?, collectionId: String?, collectionTitle: String?, requestCode: Int) {

    }
}
