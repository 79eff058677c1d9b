/*
 * Builds share-dialog menu items. One copies a URL to the clipboard and shows a toast; the other
 * labels and decorates a share target by platform and, on click, runs ShareAssist's chained share
 * for that platform. Both factory methods first defer to PatchProxy and return its result when it
 * reports support. Items are built eagerly, but their work runs only when clicked.
 */
package com.garnomex.commonbiz.share.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.share.R
import com.garnomex.commonbiz.share.ShareAssist
import com.garnomex.commonbiz.share.base.ShareCallback
import com.garnomex.commonbiz.share.fallback.ShareFallback
import com.garnomex.commonbiz.share.param.IShareParam
import com.garnomex.commonbiz.share.platforms.SharePlatforms
import com.garnomex.design.sharedialog.MenuItem as MenuItem2
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object ShareMenuItemFactory {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * The item captures App.context(). On click, a failed ClipboardManager cast turns the copy
     * into a no-op, yet the success toast still shows and the click returns true.
     */
    fun createCopyLinkItem(url: String): MenuItem2 {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(url), this, changeQuickRedirect, false, 20680)
        if (proxyResult.isSupported) {
            return proxyResult.result as MenuItem2
        }
        val context = App.context()
        return MenuItem2(context.getString(R.string.share_copy_link),
            ContextCompat.getDrawable(context, R.drawable.d_ic_activities_copy),
            onClick = {
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clip = ClipData.newPlainText("shareUrl", url)
                clipboardManager?.setPrimaryClip(clip)
                MyToast.show(context.getString(R.string.copy_complate))
                true
            })
    }

    /**
     * Parameters after plat default to null, so Kotlin callers may pass only activity, param and
     * plat.
     */
    fun createShareItem(
        activity: Activity,
        param: IShareParam,
        plat: SharePlatforms.Plat,
        callback: ShareCallback? = null,
        fallback: ShareFallback? = null,
        onItemClickListener: (() -> Unit)? = null
    ): MenuItem2 {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(activity, param, plat, callback, fallback, onItemClickListener), this, changeQuickRedirect, false, 20681)
        if (proxyResult.isSupported) {
            return proxyResult.result as MenuItem2
        }
        // Platforms other than the five listed get an empty title and, below, a null icon, but
        // they still produce a clickable item that shares.
        val title = when (plat) {
            SharePlatforms.WECHAT -> activity.getString(R.string.share_wechat)
            SharePlatforms.QQ -> activity.getString(R.string.share_qq)
            SharePlatforms.WEIBO -> activity.getString(R.string.share_weibo)
            SharePlatforms.QZONE -> activity.getString(R.string.share_qq_zone)
            SharePlatforms.MOMENT -> activity.getString(R.string.share_wechat_moment)
            else -> ""
        }
        val icon = when (plat) {
            SharePlatforms.WECHAT -> ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_wechat)
            SharePlatforms.QQ -> ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_qq)
            SharePlatforms.WEIBO -> ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_weibo)
            SharePlatforms.QZONE -> ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_qqzone)
            SharePlatforms.MOMENT -> ContextCompat.getDrawable(activity, R.drawable.d_ic_activities_moments)
            else -> null
        }
        // The listener runs before sharing starts; callback and fallback may be null and are
        // passed to the builder as they are.
        return MenuItem2(title, icon) {
            onItemClickListener?.invoke()
            ShareAssist.with(activity)
                .platform(plat)
                .with(param)
                .with(callback)
                .fallback(fallback)
                .share()

            // Returns true in every case, without checking the outcome of share() here.
            true
        }
    }

}
