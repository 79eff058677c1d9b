/*
 * Renders a search section header made of a title and an optional check-more link. createView
 * inflates the layout, onViewCreated looks up the two child views, and renderProps fills them from
 * TitleProps built in SearchBlocks. A tap on the link emits an Action that carries resultType. For
 * user and hashtag sections it also logs a click_more_result event.
 */
package com.garnomex.biz.search.ui.content.circle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.search.R
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SearchTitleBlock : Block<SearchTitleBlock.TitleProps>() {
    companion object{
        var patchRedirect : ChangeQuickRedirect? = null
    }
    /**
     * Null until onViewCreated runs. renderProps uses safe calls, so rendering before that changes
     * nothing.
     */
    private var titleView: TextView? = null
    private var checkMoreLayout: View? = null

    override fun createView(inflater: LayoutInflater, group: ViewGroup): View {
        PatchProxy.proxy(arrayOf(inflater, group), this, patchRedirect, false, 12218).run {
            if (isSupported) return result as View
        }
        return inflater.inflate(R.layout.search_result_title_new, group, false)
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 12217).isSupported) {
            return
        }
        super.onViewCreated(view)
        titleView = view.findViewById(R.id.search_all_title_tv)
        checkMoreLayout = view.findViewById(R.id.search_check_more_layout)
    }

    override fun renderProps(props: TitleProps) {
        if (PatchProxy.proxy(arrayOf(props), this, patchRedirect, false, 12216).isSupported) {
            return
        }
        titleView?.text = props.title
        checkMoreLayout?.visibility = when (props.showCheckMore) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        // A new listener is set on every render and captures the latest props. A recycled header
        // therefore opens the section it currently shows.
        checkMoreLayout?.setOnClickListener {
            onCheckMoreClick(this, props, it)
        }
    }

    private fun onCheckMoreClick(block: SearchTitleBlock, props: TitleProps, view: View) {
        if (PatchProxy.proxy(arrayOf(block, props, view), null, patchRedirect, true, 12215).isSupported) {
            return
        }
        // The action is emitted for any resultType. Only the two known view types also log an
        // event, with result_type set to user or hashtag.
        block.emitAction(Action.obtain(props.resultType))
        when (props.resultType) {
            userViewType -> EventLogger.log(block as ITrackHandler, Event.create("click_more_result").addParams("result_type", "user"))
            hashtagViewType -> EventLogger.log(block as ITrackHandler, Event.create("click_more_result").addParams("result_type", "hashtag"))
        }
    }

    class TitleProps {
        companion object{
            var patchRedirect : ChangeQuickRedirect? = null
        }
        var title: String = ""
            set(value) {
                // When the proxy reports isSupported, the assignment is skipped and title keeps
                // its previous value.
                if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 12214).isSupported) {
                    return
                }
                field = value
            }
        var showCheckMore: Boolean = false
        var resultType: Int = -1
    }
}
