/*
 * Hands out the history stores for video, novel and comic records through one shared
 * RecorderFactory. Each static getter first asks PatchProxy whether it supports the call, and if
 * so casts and returns its result. Otherwise it delegates to the matching factory method, which
 * runs the same check before constructing a store. No store is cached, so each call yields a new
 * VideoHistoryRepository, NovelHistoryRecorder or ComicReadRecorder unless the proxy supplies one.
 */
package com.garnomex.commonbiz.history

import com.garnomex.commonbiz.history.base.HistoryStore
import com.garnomex.commonbiz.history.comic.ComicHistoryRecord
import com.garnomex.commonbiz.history.comic.ComicReadRecorder
import com.garnomex.commonbiz.history.novel.NovelHistoryRecord
import com.garnomex.commonbiz.history.novel.NovelHistoryRecorder
import com.garnomex.commonbiz.history.video.VideoHistoryItem
import com.garnomex.commonbiz.history.video.VideoHistoryRepository
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.jvm.JvmStatic

/**
 * INFO: 记录组件工场类
 */
object HistoryRecorders {

    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmField
    val factory = RecorderFactory()

    /**
     * 获取视频记录器
     */
    @JvmStatic
    fun getVideoRecorder(): HistoryStore<VideoHistoryItem> {
        // Passes null as the instance and true as the static flag because the getters are static.
        // The cast to HistoryStore<VideoHistoryItem> is unchecked at runtime due to generic
        // erasure, so a store of another record type would fail only later, at use.
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 19556)
        return if (patchRes.isSupported) {
            patchRes.result as HistoryStore<VideoHistoryItem>
        } else {
            factory.createVideoRecorder()
        }
    }

    /**
     * 获取小说记录器
     */
    @JvmStatic
    fun getNovelRecorder(): HistoryStore<NovelHistoryRecord> {
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 19557)
        return if (patchRes.isSupported) {
            patchRes.result as HistoryStore<NovelHistoryRecord>
        } else {
            factory.createNovelRecorder()
        }
    }

    /**
     * 获取漫画记录器
     */
    @JvmStatic
    fun getComicRecorder(): HistoryStore<ComicHistoryRecord> {
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), null, changeQuickRedirect, true, 19558)
        return if (patchRes.isSupported) {
            patchRes.result as HistoryStore<ComicHistoryRecord>
        } else {
            factory.createComicRecorder()
        }
    }

    /**
     * Kotlin: 静态类创建工厂
     */
    class RecorderFactory {

        /**
         * The companion makes changeQuickRedirect one value shared by every RecorderFactory
         * instance, while the factory methods still pass this with the static flag false.
         */
        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * 获取视频记录器
         */
        fun createVideoRecorder(): HistoryStore<VideoHistoryItem> {
            val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19553)
            return if (patchRes.isSupported) {
                patchRes.result as HistoryStore<VideoHistoryItem>
            } else {
                // A new repository per call; a caller that needs the same store again must keep
                // the returned instance.
                VideoHistoryRepository()
            }
        }

        /**
         * 获取小说记录器
         */
        fun createNovelRecorder(): HistoryStore<NovelHistoryRecord> {
            val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19554)
            return if (patchRes.isSupported) {
                patchRes.result as HistoryStore<NovelHistoryRecord>
            } else {
                NovelHistoryRecorder()
            }
        }

        /**
         * 获取漫画记录器
         */
        fun createComicRecorder(): HistoryStore<ComicHistoryRecord> {
            val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19555)
            return if (patchRes.isSupported) {
                patchRes.result as HistoryStore<ComicHistoryRecord>
            } else {
                ComicReadRecorder()
            }
        }

    }
}
