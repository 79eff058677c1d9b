/*
 * Shows a one-time guide about loading the next chapter, remembered across launches by a flag in a
 * KV store. The dialog is built only while the stored flag is false. markLoadNextGuideShown
 * displays it and persists the flag, so later instances never build it.
 */
package com.garnomex.biz.comic.reader.widget

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.comic.R
import com.garnomex.design.dialog.ViewDialog
import com.garnomex.lib.base.kv.KV
import com.gyf.immersionbar.ImmersionBar

class ComicLoadNextGuide(context: Context, container: ViewGroup) {

    private var dialog: ViewDialog? = null

    /**
     * Public and writable, but only markLoadNextGuideShown persists it; setting it directly
     * changes this instance only.
     */
    var isLoadNextGuideShown: Boolean = KV.withID(KV_NAME).getBool(KEY_LOAD_NEXT_GUIDE)

    init {
        if (!isLoadNextGuideShown) {
            val guideView = LayoutInflater.from(context).inflate(R.layout.comic_load_next_guide, null, false)
            // On an Activity with a navigation bar, the bottom padding grows by the bar's height
            // so the content stays above it.
            if (context is Activity && ImmersionBar.hasNavigationBar(context)) {
                guideView.setPadding(
                        guideView.paddingLeft,
                        guideView.paddingTop,
                        guideView.paddingRight,
                        guideView.paddingBottom + ImmersionBar.getNavigationBarHeight(context)
                )
            }
            guideView.findViewById<View>(R.id.comic_next_guide_btn).setOnClickListener { onGuideButtonClick() }
            dialog = ViewDialog(container, context, guideView).also {
                // Not cancelable, so it closes only through its button or dismiss.
                it.setCancelable(false)
            }
        }
    }

    fun markLoadNextGuideShown() {
        // Showing and persisting happen together, so a second call is ignored, as is any call once
        // the flag was read as true at construction.
        if (!isLoadNextGuideShown && !isShowing()) {
            dialog?.show()
            isLoadNextGuideShown = true
            KV.withID(KV_NAME).put(KEY_LOAD_NEXT_GUIDE, isLoadNextGuideShown)
        }
    }

    private fun onGuideButtonClick() {
        dismiss()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun isShowing(): Boolean = dialog?.isVisible == true

    companion object {

        private const val KV_NAME = "showed_load_next_guide"

        private const val KEY_LOAD_NEXT_GUIDE = "load_next"
    }
}
