/*
 * Shows a history feed as a tab of a user-detail page by hosting a HistoryFeedView inside a
 * container from the inflated layout. onCreateView reads the arguments, builds the feed view and
 * then wires the delete button, in that order. When the tab becomes visible to the user, the feed
 * refreshes. Page selection is passed on to the feed, and the delete button asks it to confirm
 * clearing history. Every method first offers its call to the patch proxy and returns early when
 * the proxy reports it handled the call.
 */
package com.garnomex.biz.user.detailnew.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garnomex.biz.user.R
import com.garnomex.biz.user.detail.view.UserDetailBase
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.calvito.bcywebview.biz.main.mainpage.selection.PageSelectListener
import com.calvito.bcywebview.biz.main.mineinfo.history.feedlist.HistoryFeedView
import com.garnomex.lib.base.track.ITrackHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class HistoryFragment : UserDetailBase(), PageSelectListener {
    private lateinit var deleteBtn: VectorImageView
    private lateinit var panelContainer: FrameLayout

    private var panel: HistoryFeedView? = null
    /**
     * Read from arguments in initData and passed to the feed view in initUi, so it must be set
     * before initUi runs.
     */
    private var enableFooter: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 14324)
        if (result.isSupported) {
            // When a patch handles the call, its result is returned as the view and none of the
            // setup below runs.
            return result.result as View
        }
        val view = inflater.inflate(R.layout.fragment_user_history, container, false)
        // initData must come first because initUi reads enableFooter, and initArgs must come last
        // because it uses deleteBtn, which initUi assigns.
        initData()
        initUi(view)
        initArgs()
        return view
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 14323).isSupported) {
            return
        }
        subtitle = arguments?.getString(ARG_PAGE_NAME) ?: DEFAULT_PAGE_NAME
        // getBoolean gives false for a missing key, so the fallback only applies when there are no
        // arguments at all.
        enableFooter = arguments?.getBoolean(ARG_ENABLE_FOOTER) ?: false
        placeholder = arguments?.getString(ARG_TAB_TITLE) ?: DEFAULT_TAB_TITLE
    }

    override fun initUi(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 14318).isSupported) {
            return
        }
        deleteBtn = view.findViewById(R.id.delete_iv)
        panelContainer = view.findViewById(R.id.history_container)
        // Without a context, the lateinit views are still assigned, but panel stays null, so every
        // later panel call does nothing.
        val ctx = context ?: return
        panel = HistoryFeedView(ctx, this as ITrackHandler, enableFooter)
        panelContainer.addView(panel?.createView(panelContainer))
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 14319).isSupported) {
            return
        }
        deleteBtn.setOnClickListener {
            // The click is offered to the proxy with a null target and the fragment passed as an
            // argument.
            if (PatchProxy.proxy(arrayOf(this, it), null, changeQuickRedirect, true, 14320).isSupported) {
                return@setOnClickListener
            }
            panel?.confirmClearHistory()
        }
    }

    override fun loadData() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 14321).isSupported) {
            return
        }
        // This is a no-op while panel is null, for example before onCreateView has run.
        panel?.refresh()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Booleans are passed to the patch proxy boxed as a byte
        if (PatchProxy.proxy(arrayOf<Any?>(if (isVisibleToUser) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 14322).isSupported) {
            return
        }
        super.setUserVisibleHint(isVisibleToUser)
        // Only becoming visible triggers a refresh, and hiding the tab does nothing further.
        if (isVisibleToUser) loadData()
    }

    override fun onPageSelected(position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 14325).isSupported) {
            return
        }
        panel?.onPageSelected(position)
    }

    companion object {
        const val ARG_PAGE_NAME = "page_name"
        const val ARG_ENABLE_FOOTER = "enable_footer"
        const val DEFAULT_PAGE_NAME = "history"

        const val ARG_TAB_TITLE = "tab_title"
        /**
         * This value becomes the placeholder when no tab title argument is given.
         */
        const val DEFAULT_TAB_TITLE = "看过"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
