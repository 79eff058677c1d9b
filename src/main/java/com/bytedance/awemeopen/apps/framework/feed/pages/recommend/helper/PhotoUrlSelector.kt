/*
 * Turns an aweme's image list into PhotoModel objects, one per ImageUrlStruct and in the same
 * order.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper

import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.PhotoModel
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.ImageUrlStruct

/**
 * 图集图片列表选择器
 */
object PhotoUrlSelector {

    const val TAG = "PhotoUrlSelector"

    fun selectPhotos(
        aweme: Aweme?,
        callBack: ((ArrayList<PhotoModel>) -> Unit)? = null
    ): List<PhotoModel> {
        // A null aweme or null images yields an empty list.
        return convertToPhotoModels(aweme?.images, callBack)
    }

    private fun convertToPhotoModels(
        list: List<ImageUrlStruct>?,
        callBack: ((ArrayList<PhotoModel>) -> Unit)? = null
    ): List<PhotoModel> {
        val result = ArrayList<PhotoModel>()
        list?.forEach {
            val photoModel = PhotoModel()
            photoModel.urlStruct = it
            result.add(photoModel)
        }
        // The callback receives the same list instance that is returned, before the return
        // happens.
        callBack?.invoke(result)
        return result
    }

}
