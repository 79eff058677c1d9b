package com.garnomex.commonbiz.service.publish

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.lib.cmc.service.ICMCService

interface IPublishService : ICMCService {

    fun startPublish(context: Context, data: Bundle)

    /**
     * eventId defaults to 0 when omitted from Kotlin; Java callers get no default and must pass
     * it.
     */
    fun publishPick(context: Context, eventId: Long = 0)

    /**
     * 发布故事
     * @param defaultTag 默认话题
     * @param defaultWork 默认作品
     * @param tagTips 推广标签
     */
    fun publishGask(context: Context, defaultTag: Array<String>?, defaultWork: String?, tagTips: CharSequence?)

    /**
     * 发布故事
     * @param draftData 故事草稿
     */
    fun publishGaskForResult(activity: Activity, draftData: PostItem, requestCode: Int)

    /**
     *  发布文章
     * @param defaultTag 默认话题
     * @param defaultWork 默认作品
     * @param tagTips 推广标签
     */
    fun publishArticle(context: Context, defaultTag: Array<String>?, defaultWork: String?, tagTips: CharSequence?)

    /**
     * 发布文章 用于编辑时返回结果
     *
     * @param defaultTag 默认话题
     * @param defaultWork 默认作品
     * @param tagTips 标签提示
     * @param requestCode 请求码
     */
    fun publishArticleForResult(context: Context, defaultTag: Array<String>?, defaultWork: String?, tagTips: CharSequence?, requestCode: Int)

    /**
     *  发布文章编辑已有草稿
     */
    fun publishArticleForResult(context: Context, postItem: PostItem,
                                requestCode: Int)

    /**
     * 发布草稿箱中的文章
     */
    fun publishArticleForResult(context: Context, draftId: String,
                                requestCode: Int)

    /**
     * 编辑文章
     * @param itemId
     * @param collectionId
     * @param collectionTitle
     * @param requestCode
     */
    fun publishArticleEditForResult(context: Context,
                                    itemId: String,
                                    collectionId: String,
                                    collectionTitle: String,
                                    requestCode: Int)


    /**
     * Overload for an existing draft; the other overload starts from a default tag, work and tag
     * tips instead.
     */
    fun publishNoteForResult(context: Context, draft: PostItem,
                             requestCode: Int)

    /**
     * 发布笔记
     * @param defaultTag 默认话题
     * @param work 默认作品
     * @param tagTips 推广标签
     */
    fun publishNoteForResult(context: Context, defaultTag: Array<String>?, work: String?, tagTips: CharSequence?, requestCode: Int)

    /**
     * 编辑已发布的笔记
     *
     * @param context
     * @param itemId 笔记ID
     * @param collectionId 收藏集的ID
     * @param collectionTitle 收藏集的title
     * @param requestCode
     */
    fun publishNoteEditForResult(context: Context,
                                 itemId: String,
                                 collectionId: String,
                                 collectionTitle: String,
                                 requestCode: Int)

    /**
     * Video flows, like startPublish, take their input as an untyped Bundle, so keys and value
     * types are not checked at compile time.
     */
    fun publishVideo(context: Context, data: Bundle)

    fun publishEditVideo(context: Context, data: Bundle)

    fun publishRepost(context: Context, repostItem: RepostItem, requestCode: Int)

    fun publishAnswer(context: Context, title: String, gid: String)

    /**
     * Unlike publishAnswer, this needs an Activity rather than a plain Context, plus a
     * requestCode.
     */
    fun publishAnswerForResult(context: Activity, title: String, gid: String, requestCode: Int)

    /**
     * Takes five String arguments in a fixed order; swapping any two still compiles, so named
     * arguments help avoid mix-ups.
     */
    fun publishAnswerEditForResult(context: Context,
                                   gid: String,
                                   itemId: String,
                                   title: String,
                                   collectionId: String,
                                   collectionTitle: String,
                                   requestCode: Int)

    /**
     * Same signature as publishRepost; only the method name tells them apart.
     */
    fun publishEditRepost(context: Context, repostItem: RepostItem, requestCode: Int)
}
