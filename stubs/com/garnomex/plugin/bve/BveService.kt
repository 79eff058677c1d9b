package com.garnomex.plugin.bve

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.garnomex.commonbiz.model.bve.BveVideoInfo
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.lib.cmc.CMC
import com.garnomex.plugin.bve.api.BveServiceApi
import com.garnomex.plugin.publish.api.PublishServiceApi
import java.io.File
import java.io.FileOutputStream

/**
 * Stand-in for the video and image editor plugin (the editor that BveServiceApi's plugin annotation
 * names, installed as a plugin and served by no registry). It edits nothing: a chosen clip is handed
 * on at once, as the editor hands it on when its editing ends, to the publish service with its path,
 * its length and its first frame saved as a picture (the cover). Image editing is not rebuilt (the app
 * offers it only when the plugin framework reports the plugin installed).
 */
class BveService : BveServiceApi {

    override fun initBve(context: Context) {
    }

    override fun startBveClipVideoActivity(context: Context, videoPath: String?) {
        val info = BveVideoInfo()
        info.videoPath = videoPath
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            info.videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
            val frame = retriever.getFrameAtTime(0)
            if (frame != null) {
                val cover = File(context.cacheDir, "bve_cover" + System.currentTimeMillis() + ".jpg")
                FileOutputStream(cover).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                info.thumbNailPath = cover.path
            }
        } catch (e: Exception) {
        } finally {
            retriever.release()
        }
        CMC.getPluginService(PublishServiceApi::class.java).publishVideo(context, info)
    }

    override fun startImageEdit(context: Context, photoList: List<PhotoModel?>, originIndex: Int, isFromPublishActivity: Boolean, draftKey: String?, templateId: String?, tagList: Array<out String?>?) {
    }

    override fun startImageEdit(context: Context, photoList: List<PhotoModel?>, originIndex: Int, isFromPublishActivity: Boolean, draftKey: String?, templateId: String?, filterId: String?, filterWeight: Float) {
    }

    override fun isDefault(): Boolean {
        return false
    }
}
