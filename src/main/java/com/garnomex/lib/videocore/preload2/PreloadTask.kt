/*
 * Fetches a video's metadata over the network, turns it into a VideoModel, and hands the stream
 * for the requested quality to the video engine's data loader for background caching to disk. call
 * and loadVideoModel block on the GET and return the item for the in-memory cache, while the
 * loader task is added later on the main thread. The companion owns loader start and stop, the
 * on-disk cache folder and its age-based sweep.
 */
package com.garnomex.lib.videocore.preload2

import android.content.Context
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYNetworkUtils
import com.garnomex.lib.videocore.ext.MainHandlerHolder
import com.garnomex.lib.videocore.preload.PreloadItem
import com.garnomex.lib.videocore.preload.PreloadParam
import com.garnomex.lib.videocore.resolver.sign.VideoUrlBuilder
import com.bytedance.common.utility.Logger
import com.ss.ttvideoengine.DataLoaderHelper
import com.ss.ttvideoengine.DataLoaderListener
import com.ss.ttvideoengine.PreloaderVidItem
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoInfo
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.utils.DataLoaderCDNLog
import java.io.File
import java.util.concurrent.Callable
import org.json.JSONObject

class PreloadTask(private val param: PreloadParam) : Callable<PreloadItem<VideoModel>> {

    companion object {

        /**
         * 1024 * 1024 = 1,048,576 bytes, passed as the size of every PreloaderVidItem.
         */
        private const val PRELOAD_SIZE = 1024L * 1024L

        private const val CODEC_H265 = "h265"

        /**
         * Cache path and listener are set before startDataLoader; a throw here leaves
         * PreloadEngine uninitialized.
         */
        fun startLoader(context: Context) {
            TTVideoEngine.setStringValue(0, getCacheDir())
            TTVideoEngine.setDataLoaderListener(PreloadDataLoaderListener())
            TTVideoEngine.startDataLoader(context)
        }

        fun stopLoader() {
            TTVideoEngine.closeDataLoader()
        }

        /**
         * time <= 0 deletes every entry; otherwise only entries last modified at or before time,
         * e.g. time 5000 removes a file stamped 5000 but keeps one at 5001. Only direct children
         * are visited, and any failure ends the sweep quietly.
         */
        fun clearCache(time: Long = 0) {
            try {
                val cacheDir = File(getCacheDir())
                if (!cacheDir.exists()) {
                    return
                }
                cacheDir.listFiles()?.forEach {
                    if (time <= 0 || it.lastModified() <= time) {
                        it.delete()
                    }
                }
            } catch (e: Throwable) {
            }
        }

        /**
         * Prefers app-specific external storage, falls back to filesDir when that is null or
         * throws, then appends videocache, creating only that last folder if missing.
         */
        private fun getCacheDir(): String {
            var cacheDir: File? = null
            try {
                cacheDir = App.context().getExternalFilesDir(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (cacheDir == null) {
                cacheDir = App.context().filesDir
            }
            val cacheRoot = "${cacheDir?.absolutePath}${File.separator}videocache"
            val cacheRootDir = File(cacheRoot)
            if (!cacheRootDir.exists()) {
                cacheRootDir.mkdir()
            }
            return cacheRoot
        }

        class PreloadDataLoaderListener : DataLoaderListener {

            override fun loadLibrary(name: String?): Boolean {
                return false
            }

            /**
             * Gives the loader the same metadata URL that loadVideoModel fetches, built from
             * videoId with 0.
             */
            override fun apiStringForFetchVideoModel(infoList: MutableMap<String, String>?, videoId: String?, videoRefer: Resolution?): String {
                return VideoUrlBuilder.getURL(videoId, 0)
            }

            override fun authStringForFetchVideoModel(videoId: String?, resolution: Resolution?): String {
                return ""
            }

            override fun getCheckSumInfo(fileKey: String?): String {
                return ""
            }

            override fun getCustomHttpHeaders(url: String?): HashMap<String, String>? {
                return null
            }

            override fun onLoadProgress(loadProgress: DataLoaderHelper.DataLoaderTaskLoadProgress?) {
            }

            override fun onLogInfo(what: Int, logType: String?, log: JSONObject?) {
                Logger.i(PreloadEngine.TAG, "preload info: $what, $logType, $log")
            }

            override fun onLogInfoToMonitor(what: Int, logType: String?, log: JSONObject?) {
            }

            override fun onNotify(what: Int, code: Long, parameter: Long, info: String?) {
                Logger.i(PreloadEngine.TAG, "preload notify info: $what, $code, $parameter, $info")
            }

            override fun onNotifyCDNLog(log: JSONObject?) {
            }

            override fun onNotifyCDNLog(log: DataLoaderCDNLog?) {
            }

            override fun onTaskProgress(progressInfo: DataLoaderHelper.DataLoaderTaskProgressInfo?) {
            }

            override fun dataLoaderError(videoId: String?, errorType: Int, error: com.ss.ttvideoengine.utils.Error?) {
            }

        }

        /**
         * Runs on the main thread; keys the loader task by the stream's file hash and flags H.265
         * only when mCodecType equals h265 exactly.
         */
        private fun runPreload(info: VideoInfo, task: PreloadTask, videoInfo: VideoInfo) {
            if (Logger.debug()) {
                Logger.d(PreloadEngine.TAG, "preload video info success: ${BCYGson.get().toJson(info)}")
            }
            TTVideoEngine.addTask(task.getFileHash(task.param, videoInfo),
                    PreloaderVidItem(task.param.vid, task.param.quality, PRELOAD_SIZE, CODEC_H265 == videoInfo.mCodecType))
        }

    }

    override fun call(): PreloadItem<VideoModel> {
        return loadVideoModel()
    }

    /**
     * Blocks on the GET; a network or JSON failure throws to the caller. When no VideoInfo matches
     * param.quality, disk preloading is skipped but the item is still returned.
     */
    fun loadVideoModel(): PreloadItem<VideoModel> {

        val result = BCYNetworkUtils.executeGet(VideoUrlBuilder.getURL(param.vid, 0))
        val videoModel = VideoModel()
        videoModel.extractFields(JSONObject(result))
        schedulePreload(videoModel.getVideoInfo(param.quality))
        return PreloadItem(param, videoModel);
    }

    private fun schedulePreload(videoInfo: VideoInfo?) {
        videoInfo?.run {
            // Inside run, this is the VideoInfo, so both VideoInfo arguments of runPreload get the
            // same object.
            MainHandlerHolder.obtainHandler().post { runPreload(videoInfo, this@PreloadTask, this) }
        }
    }

    private fun getFileHash(param: PreloadParam, videoInfo: VideoInfo): String {
        return videoInfo.mFileHash
    }
}
