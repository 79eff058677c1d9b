/*
 * Shows a centred one-time scale guide. A flag in the default KV store records whether it was
 * shown, and the dialog is built only while that flag is false.
 */
package com.garnomex.biz.comic.reader.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.comic.R
import com.garnomex.design.dialog.ViewDialog
import com.garnomex.lib.base.kv.KV

class ComicScaleGuide(context: Context, container: ViewGroup) {

    private var dialog: ViewDialog? = null

    private var scaleGuideShown: Boolean = KV.defaultKV().getBool(KEY_SCALE_GUIDE)

    init {
        if (!scaleGuideShown) {
            val guideView = LayoutInflater.from(context).inflate(R.layout.comic_scale_guide, null, false)
            dialog = ViewDialog(container, context, guideView, Gravity.CENTER)
        }
    }

    /**
     * The first call shows the dialog and stores the flag; every later call, and every call on an
     * instance built after that, does nothing.
     */
    fun markScaleGuideShown() {
        if (!scaleGuideShown && !isShowing()) {
            dialog?.show()
            scaleGuideShown = true
            KV.defaultKV().put(KEY_SCALE_GUIDE, scaleGuideShown)
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun isShowing(): Boolean = dialog?.isVisible == true

    companion object {

        private const val KEY_SCALE_GUIDE = "showed_scale_guide"
    }
}
