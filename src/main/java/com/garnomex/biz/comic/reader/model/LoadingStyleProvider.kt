/*
 * Builds the ThemeColors set used for the comic loading and retry visuals. It mixes drawable
 * resource ids with color values resolved from the application context. createLoadingConfig is the
 * static entry point: it checks the patchRedirect hook with no target and then defers to
 * buildLoadingConfig. buildLoadingConfig checks the hook again under its own key and builds the
 * object. Every call returns a newly built ThemeColors, and nothing is cached between calls.
 */
package com.garnomex.biz.comic.reader.model

import androidx.core.content.ContextCompat
import com.garnomex.biz.comic.R
import com.garnomex.comic.ThemeColors
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class LoadingStyleProvider {

    companion object Statics {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun createLoadingConfig(): ThemeColors {
            val proxy = PatchProxy.proxy(arrayOf<Any>(), null, patchRedirect, true, 4311)
            if (proxy.isSupported) {
                return proxy.result as ThemeColors
            }
            return buildLoadingConfig()
        }

        @JvmStatic
        fun buildLoadingConfig(): ThemeColors {
            val proxy = PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 4310)
            if (proxy.isSupported) {
                return proxy.result as ThemeColors
            }
            // Light theme resources first, then the dark theme ones
            val loadingColors = ThemeColors()
            // The titleColor, borderColor, subtitleColor and shadowColor fields receive R.drawable
            // ids, not resolved colors. Whoever reads them must treat them as drawable resource
            // references.
            loadingColors.titleColor = R.drawable.comic_loading_bg_light
            // ContextCompat.getColor resolves the color against App.context(), so the application
            // context has to be available before this runs.
            loadingColors.textColor = ContextCompat.getColor(App.context(), R.color.D_White)
            loadingColors.borderColor = R.drawable.comic_load_failed_retry_light
            loadingColors.iconColor = ContextCompat.getColor(App.context(), R.color.D_Gray)
            loadingColors.hintColor = ContextCompat.getColor(App.context(), R.color.D_Gray)
            // The fields from here onward mirror the first group with the dark background, black,
            // retry drawable and light gray.
            loadingColors.subtitleColor = R.drawable.comic_loading_bg_dark
            loadingColors.backgroundColor = ContextCompat.getColor(App.context(), R.color.black)
            loadingColors.shadowColor = R.drawable.comic_load_failed_retry_dark
            loadingColors.dividerColor = ContextCompat.getColor(App.context(), R.color.D_LightGray)
            loadingColors.highlightColor = ContextCompat.getColor(App.context(), R.color.D_LightGray)
            return loadingColors
        }
    }
}
