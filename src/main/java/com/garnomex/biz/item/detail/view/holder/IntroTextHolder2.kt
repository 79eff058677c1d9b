/*
 * Shows an item's intro text in one TextView and lets a long press copy that text. bindIntro hides
 * the view when the plain text is empty. Otherwise it strips HTML, highlights @-mentioned users,
 * applies a span config and rewrites URL spans before the text is shown. The holder registers
 * itself as the view's context-menu listener, so building the menu adds a copy entry and writes
 * the view's text to the clipboard through copyToClipboard.
 */
package com.garnomex.biz.item.detail.view.holder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextMenu
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.text.UrlSpanReplacer
import com.garnomex.commonbiz.text.span.SpanApplier
import com.garnomex.commonbiz.text.span.TextSpanConfig
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.helios.statichook.hook.HookBuilder
import com.bytedance.helios.statichook.hook.HookExtraInfo

class IntroTextHolder2(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnCreateContextMenuListener {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * A HookBuilder pre-invoke check runs first; when it reports the call as intercepted, the
         * clipboard is left untouched.
         */
        private fun copyToClipboard(manager: ClipboardManager, data: ClipData) {
            val stub = HookBuilder()
                    .preInvoke(101807,
                              "android/content/ClipboardManager", "setPrimaryClip", manager, arrayOf<Any>(data), "void", HookExtraInfo(false, "(Landroid/content/ClipData;)V"))
            if (stub.isIntercepted) {
                return
            }
            manager.setPrimaryClip(data)
        }
    }

    private val introView: TextView
    fun bindIntro(complex: Complex, index: Int) {
        // When PatchProxy reports the call as supported, the method returns without running its
        // body; the same check opens the other methods of these holders.
        if (PatchProxy.proxy(arrayOf(complex, index), this, changeQuickRedirect, false, 7871).isSupported) return
        introView.setOnCreateContextMenuListener(this)
        if (TextUtils.isEmpty(complex.plain)) {
            introView.visibility = View.GONE
        } else {
            introView.visibility = View.VISIBLE
            val text = TextUtils2.stripHtml(complex.plain)
            // LinkMovementMethod makes the clickable spans added below respond to taps.
            introView.movementMethod = LinkMovementMethod.getInstance()
            val spannable: SpannableString = TextUtils2.highlightAtUsers(text, complex.at_users, introView.context, "detail_content")
            SpanApplier.apply(spannable, TextSpanConfig.CONFIGS[1])
            introView.text = spannable
            // Runs after the text is set because it takes the view, not the spannable, and works
            // on what the view now holds.
            UrlSpanReplacer.replaceUrlSpansInView(introView.context, introView)
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (PatchProxy.proxy(arrayOf(menu, v, menuInfo), this, changeQuickRedirect, false, 7870).isSupported) return
        try {
            // If menu is null, the add call, including v!!, is skipped; a null v then fails the
            // cast below. Any such exception is caught, so nothing is copied.
            menu?.add(0, v!!.id, 0, introView.context.getString(R.string.copy_paste))
            val d = v as TextView
            val clip = ClipData.newPlainText("shareText", d.text.toString())
            val clipboard = introView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            copyToClipboard(clipboard, clip)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        introView = itemView.findViewById(R.id.detail_intro_tv)
    }
}
