/*
 * Drives uploads for a photo list the caller owns and shares with the adapter. setupLayout
 * attaches the grid once. startUpload sends each photo that has no result yet to the upload
 * service, and the listener stores each success in uploadedResults, marks each photo uploaded or
 * failed, and then refreshes the adapter. The list may change between calls, so startUpload first
 * trims the results to the current photos. isAllUploaded reads the same map, so it turns true only
 * after the success callback has run for every current photo.
 */
package com.garnomex.biz.user.report.image

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.model.ClearMulti
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.lib.cmc.CMC
import com.garnomex.plugin.upload.api.UploadServiceApi
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct

/**
 * The report screen's photo grid: four photos a row, and their upload through the plugin upload
 * service under the adapter's "report" scene. uploadedResults holds each uploaded photo's image
 * by its local path.
 */
class PhotoGridManager(
    private val container: RecyclerView,
    private val adapter: ReportImageAdapter,
    private val photos: MutableList<PhotoModel>,
    private val activity: Activity
) {
    /**
     * Keyed by originalPath, which is the same string sent as each upload's filePath. Entries are
     * added in the order uploads finish.
     */
    val uploadedResults = LinkedHashMap<String, ClearMulti>()

    fun setupLayout() {
        container.layoutManager = GridLayoutManager(activity, 4)
        container.adapter = adapter
    }

    /**
     * An empty photo list gives true. Photos that share a path share one entry.
     */
    fun isAllUploaded(): Boolean = photos.all { uploadedResults.containsKey(it.originalPath) }

    /**
     * Uploads the photos not uploaded yet; photos no longer in the list leave the results.
     */
    fun startUpload() {
        // Removing keys through the key view also removes their entries, so results of photos
        // dropped from the list can't count towards isAllUploaded.
        uploadedResults.keys.retainAll(photos.map { it.originalPath }.toSet())
        // Failed photos have no entry, so calling startUpload again retries them.
        val pending = photos.filter { !uploadedResults.containsKey(it.originalPath) }
        // With nothing pending, the service is not called and the adapter is not refreshed.
        if (pending.isEmpty()) {
            return
        }
        // Clears any earlier failure mark before the photo is sent again.
        val files = pending.map { photo ->
            photo.setIsfail(false)
            UploadFileStruct().apply { filePath = photo.originalPath }
        }.toTypedArray()
        CMC.getPluginService(UploadServiceApi::class.java).startUploadImageService(files.size, files,
            ReportImageAdapter.reportSource, object : IUploadImageListener() {
                override fun onSingleComplete(struct: UploadFileStruct) {
                    // An upload that returns no image info is handled as a failure.
                    val info = struct.imageInfo ?: return onSingleFail(struct)
                    val multi = ClearMulti()
                    multi.path = info.uri
                    multi.setW(info.width.toInt())
                    multi.setH(info.height.toInt())
                    multi.type = "image"
                    // The map, the photo flags and the adapter are updated on the UI thread, which
                    // RecyclerView adapter notifications need.
                    activity.runOnUiThread {
                        uploadedResults[struct.filePath] = multi
                        // The result is stored even if the photo has since left the list; in that
                        // case no photo is flagged, and the next startUpload trims the entry.
                        photos.find { it.originalPath == struct.filePath }?.setIsUpload(true)
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onSingleFail(struct: UploadFileStruct) {
                    activity.runOnUiThread {
                        // No result is stored, so isAllUploaded stays false until a retry
                        // succeeds.
                        photos.find { it.originalPath == struct.filePath }?.setIsfail(true)
                        adapter.notifyDataSetChanged()
                    }
                }
            })
    }
}
