package com.bytedance.awemeopen.apps.framework.utils

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel

object UrlUtils3 {

    /**
     * A model is valid when it has at least one non-blank url.
     */
    fun isValidUrlModel(model: UrlModel?): Boolean {
        return model?.urlList?.any { !it.isNullOrBlank() } == true
    }

    fun isUrlValid(model: UrlModel?): Boolean = isValidUrlModel(model)
}
