/*
 * Provides the fallback BveServiceApi that the plugin annotation names. Every method body is
 * empty, so initialization, clipping and image-editing requests do nothing, and isDefault()
 * returns true.
 */
package com.garnomex.plugin.bve.api

import android.content.Context

import com.garnomex.commonbiz.model.publish.PhotoModel

class BveServiceDefault : BveServiceApi {
    override fun initBve(context: Context) {
    }

    override fun isDefault(): Boolean {
        return true
    }

    override fun startBveClipVideoActivity(context: Context, videoPath: String?) {

    }

    override fun startImageEdit(context: Context, photoList: List<PhotoModel?>, originIndex: Int, isFromPublishActivity: Boolean, draftKey: String?, templateId: String?, tagList: Array<out String?>?) {

    }

    override fun startImageEdit(context: Context, photoList: List<PhotoModel?>, originIndex: Int, isFromPublishActivity: Boolean, draftKey: String?, templateId: String?, filterId: String?, filterWeight: Float) {

    }

}
