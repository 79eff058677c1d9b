/*
 * Declares the comic service contract over ICMCService. It covers navigation to the comic tab,
 * detail, reader and category screens, following and unfollowing, and bookshelf-dot state. It also
 * covers read and availability checks, the tracking logger and chapter share parameters. Only
 * signatures, defaults and constants live here.
 */
package com.garnomex.commonbiz.service.comic.service

import android.content.Context

import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.commonbiz.service.comic.c.ComicTrackLogger
import com.garnomex.lib.cmc.service.ICMCService

/**
 * 漫画服务接口
 */
interface IComicService : ICMCService {
    /**
     * The DETAIL_TAB values are Int candidates for startComicDetail's tab argument, whose default
     * of 0 equals DETAIL_TAB_DETAIL.
     */
    companion object {
        const val DETAIL_TAB_DETAIL = 0
        const val DETAIL_TAB_CHAPTER = 1
        const val TYPE_COMIC_WORK = "comic_work"
        const val TYPE_COMIC_CHAPTER = "comic_chapter"
    }
    fun isReadComic(comicId: String?): Boolean
    fun goComicTab(context: Context, entrance: String? = null)
    fun startComicDetail(context: Context, comicId: String?, tab: Int = 0)
    fun startReader(context: Context, comicId: String?, state: ComicViewState? = null)
    /**
     * context comes after three parameters that have defaults, so any call that skips one of them
     * must pass context by name.
     */
    fun followComic(comicId: String?, payload: Any? = null, callback: ComicActionCallback? = null, context: Context)
    fun unfollowComic(comicId: String?)
    fun isComicAvailable(): Boolean
    fun setBookshelfDot(isShow: Boolean)
    fun isShowBookshelfDot(): Boolean
    fun goComicCategory(context: Context)
    fun getComicLogger(): ComicTrackLogger

    /**
     * The result is nullable, so callers must handle the case where no share parameter is
     * produced.
     */
    fun getChapterShareParam(
        comicChapterId: String?,
        coverUrl: String?,
        comicName: String?,
        followCount: Int,
        plat: SharePlatforms.Plat
    ): IShareParam?
}
