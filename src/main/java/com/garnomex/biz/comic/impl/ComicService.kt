/*
 * Implements the comic module's service interface by handing each call to a module helper. Follow
 * and unfollow requests go to ComicFollower, along with callback objects that report the outcome.
 * Read and bookshelf state come from key-value storage and BookshelfPrefs. Navigation calls start
 * activities, a hybrid web page or the stage service. After a successful follow, FollowCallback
 * calls back into allowNotify on this same instance, which is why that method is internal and not
 * part of the interface.
 */
package com.garnomex.biz.comic.impl

import android.app.Activity
import android.content.Context
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.detail.ComicDetailActivity
import com.garnomex.biz.comic.detail.ComicFollower
import com.garnomex.biz.comic.reader.ComicReaderActivity
import com.garnomex.biz.comic.util.BookshelfPrefs
import com.garnomex.biz.comic.util.ComicShareHelper
import com.garnomex.commonbiz.dialog.push.PushPermissionChecker
import com.garnomex.commonbiz.dialog.push.PushPromoData
import com.garnomex.commonbiz.dialog.push.PushXyStrategy
import com.garnomex.commonbiz.service.comic.service.ComicActionCallback
import com.garnomex.commonbiz.service.comic.service.ComicViewState
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.service.comic.c.ComicTrackLogger as IComicTrackLogger
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.service.stage.service.LaunchConfig
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.ComicSettings
import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import org.greenrobot.eventbus.c.d
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 模块对外能力服务实现，提供访问使用各种能力的接口
 */
class ComicService : IComicService, d {

    @Checkpoint(value = "login", async = true, args = arrayOf("resume_action"), force = true)
    override fun followComic(
        comicId: String?,
        payload: Any?,
        callback: ComicActionCallback?,
        context: Context
    ) {
        // A null id returns before any request is sent, so the caller's callback is never invoked
        // in that case.
        comicId ?: return
        // The callback keeps this service and the context so that, on success, it can run
        // allowNotify later with that same context.
        ComicFollower.follow(comicId, FollowCallback(comicId, payload, callback, this, context))
    }

    /**
     * A comic counts as read when the comic_read_mode store holds any string for its id; a null id
     * yields false without touching the store.
     */
    override fun isReadComic(comicId: String?): Boolean {
        return KV.withID("comic_read_mode")
            .getString(comicId ?: return false) != null
    }

    override fun isShowBookshelfDot() = BookshelfPrefs.hasRedDot()

    override fun isComicAvailable() = BcySettings.get(ComicSettings::class.java).getIsComicAvailable()

    override fun setBookshelfDot(isShow: Boolean) {
        BookshelfPrefs.setRedDot(isShow)
    }

    override fun startReader(context: Context, comicId: String?, viewState: ComicViewState?) {
        ComicReaderActivity.start(context, comicId, viewState)
    }

    override fun startComicDetail(context: Context, comicId: String?, tab: Int) {
        ComicDetailActivity.start(context, comicId ?: return, tab)
    }

    internal fun allowNotify(context: Context) {
        // Only an Activity that is not finishing can host the prompt, so any other context,
        // including the application context, skips it.
        if (context is Activity && !context.isFinishing) {

            val checker = PushPermissionChecker(context)
            checker.promoData = PushPromoData(
                "follow_hashtag",
                context.getString(R.string.comic_open_push_title),
                context.getString(R.string.comic_open_push_desc),
                context.getString(R.string.comic_open_positive),
                null
            )

            // The strategy receives its limits and the comic_push_showed_time key here;
            // showPromoIfDenied then uses it together with promoData.
            val strategy = PushXyStrategy(
                10,
                5,
                TimeUnit.DAYS,
                "comic_push_showed_time"
            )

            checker.strategy = strategy
            checker.showPromoIfDenied()
        }
    }

    override fun getChapterShareParam(
        comicChapterId: String?,
        coverUrl: String?,
        comicName: String?,
        followCount: Int,
        plat: SharePlatforms.Plat
    ): IShareParam? {
        return ComicShareHelper.buildShareParam(
            comicChapterId,
            coverUrl,
            comicName,
            followCount,
            plat
        )
    }

    override fun goComicCategory(context: Context) {
        // All sizes are measured with the application context and converted from pixels to dp
        // before being handed to the page.
        val height = UIUtils.getFringeStatusBarHeight(App.context())
        // Any exception while building the options or starting the page is caught and dropped, so
        // the call then ends without navigating.
        try {
            val obj1 = JSONObject()
            obj1.put("statusbar", UIUtils.px2dipOriginal(height, App.context()))
            obj1.put("innerheight", UIUtils.px2dipOriginal(UIUtils.getScreenHeight(App.context()), App.context()))
            obj1.put("innerwidth", UIUtils.px2dipOriginal(UIUtils.getScreenWidth(App.context()), App.context()))
            // The options are nested: obj1 is serialized to a string and stored under _option
            // rather than added as a JSON object.
            val obj = JSONObject()
            obj.put("_option", obj1.toString())
            CMC.getService(IWebService::class.java).startHybrid(context, "#/comic/category", obj)
        } catch (e: Exception) {
        }
    }

    override fun goComicTab(context: Context, entrance: String?) {
        CMC.getService(IStageService::class.java).launch(context, false, LaunchConfig().apply {
            this.imageUrl = "comic"
            this.buttonText = entrance
        })
    }

    /**
     * 漫画业务埋点
     */
    override fun getComicLogger(): IComicTrackLogger {
        // Returns the single ComicTrackLogger object, so every caller shares one instance.
        return ComicTrackLogger
    }

    //取消关注
    override fun unfollowComic(comicId: String?) {
        // A null id returns early; unfollowing takes no caller callback, so results surface only
        // through UnfollowCallback.
        comicId ?: return
        ComicFollower.unfollow(comicId, UnfollowCallback(comicId))
    }

}
