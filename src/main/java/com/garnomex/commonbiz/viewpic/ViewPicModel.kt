/*
 * Carries one picture's display data (path, optional original path, download and risk flags) as a
 * Serializable object, set directly or through a chained Builder.
 */
package com.garnomex.commonbiz.viewpic

import java.io.Serializable

/**
 * 图片展示Model
 * path               图片地址
 * forbidDownload     是否禁止下载
 */
class ViewPicModel : Serializable {
    var path: String? = null
    var originalPath: String? = null
    var forbidDownload: Boolean = false
    var risk: Boolean = false
    class Builder {
        /**
         * Created once per Builder; every with call writes into this same instance.
         */
        private val model = ViewPicModel()

        fun withPath(path: String?): Builder {
            model.path = path
            return this
        }

        fun withOriginalPath(path: String?): Builder {
            model.originalPath = path
            return this
        }

        fun withForbidDownload(forbidDownload: Boolean): Builder {
            model.forbidDownload = forbidDownload
            return this
        }

        fun withRisk(risk: Boolean): Builder {
            model.risk = risk
            return this
        }

        fun getModel(): ViewPicModel = model

        /**
         * Returns the same instance as getModel, not a copy, so later with calls still change a
         * model already built.
         */
        fun build(): ViewPicModel = model
    }

    companion object {
        const val ITEM_VISIBLE_LEVEL_RISK = "risk"
    }
}
