/*
 * Shows a comic's intro text in a fragment. comicDetail can be set before or after the view
 * exists. The setter and initUi both call updateIntro, which does nothing until initUi has bound
 * introView, so whichever call happens last fills in the text.
 */
package com.garnomex.biz.comic.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garnomex.biz.comic.R
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.text.span.SpanApplier
import com.garnomex.commonbiz.text.span.TextSpanConfig
import com.garnomex.commonbiz.text.UrlSpanReplacer
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ComicIntroFragment : BaseFragment() {

    var comicDetail: ComicDetail? = null
        set(comicDetail) {
            if (PatchProxy.proxy(arrayOf<Any?>(comicDetail), this, patchRedirect, false, 3672).isSupported) {
                return
            }
            field = comicDetail
            updateIntro()
        }
    private var introView: TextView? = null
    private var introTitleView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, patchRedirect, false, 3674)
        if (result.isSupported) {
            return result.result as View?
        }
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        val view = inflater.inflate(R.layout.fragment_comic_intro, null)
        initUi(view)
        return view
    }

    override fun initUi(rootView: View?) {
        // A null root view leaves both text views unbound, so later updateIntro calls stay no-ops.
        if (PatchProxy.proxy(arrayOf<Any?>(rootView), this, patchRedirect, false, 3671).isSupported || rootView == null) {
            return
        }
        super.initUi(rootView)
        introView = rootView.findViewById(R.id.intro)
        introTitleView = rootView.findViewById(R.id.intro_title)
        updateIntro()
    }

    private fun updateIntro() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 3673).isSupported) {
            return
        }
        val introView = introView ?: return
        introView.text = comicDetail?.intro
        // Spans are applied after the text is set, because setting the text replaces the earlier
        // content. This uses config index 1.
        SpanApplier.apply(introView, TextSpanConfig.CONFIGS[1])
        val activity: Context? = activity
        // activity is null while the fragment is detached, and that null is passed to the replacer
        // as it is.
        UrlSpanReplacer.replaceUrlSpansInView(activity, introView)
        // INVISIBLE keeps the title's space in the layout. The title shows only for a non-empty
        // intro, so null or an empty string hides it.
        introTitleView?.visibility = if (comicDetail?.intro.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    companion object {
        // Redirect target installed by the hotfix runtime
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

}
