/*
 * Renders a status text with a lock icon in a feed item and hides the whole block when there is no
 * text. createView inflates the layout, onViewCreated looks up the text view, and renderProps
 * fills it from StatusProps, so onViewCreated must run before the first renderProps.
 */
package com.garnomex.commonbiz.feedcore.block.promote

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.list.block.MultiClickBlock
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SpecialStatusBlock : MultiClickBlock<SpecialStatusBlock.StatusProps>() {

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigned in onViewCreated; reading it earlier throws because it is lateinit.
     */
    private lateinit var tvSpecialStatus: TextView

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(inflater, parent),this,patchRedirect,false,19018)
        if (result.isSupported){
            return result.result as View
        }
        return inflater.inflate(R.layout.feedcore_layout_special_status,parent,false)
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view),this,patchRedirect,false,19017).isSupported) return
        super.onViewCreated(view)
        tvSpecialStatus = view.findViewById(R.id.tv_special_status)
    }

    override fun renderProps(props: StatusProps) {
        if (PatchProxy.proxy(arrayOf<Any>(props),this,patchRedirect,false,19019).isSupported) return
        val text = props.getText()
        // Null and empty text both hide the block; only non-empty text shows it.
        if (text.isNullOrEmpty()) {
            contentView?.visibility = View.GONE
        } else {
            contentView?.visibility = View.VISIBLE
            tvSpecialStatus.text = props.getText()
            val drawable = WidgetUtil.getDrawable(R.drawable.feedcore_ic_lock_stroke)
            // setCompoundDrawables draws with the drawable's own bounds, set here to a 16 dp
            // square rounded to pixels: at density 2.75, 2.75 * 16 + 0.5 = 44.5, truncated to 44
            // px.
            drawable?.setBounds(0,
                0,
                (App.context().resources.displayMetrics.density * 16 + 0.5F).toInt(),
                (App.context().resources.displayMetrics.density * 16 + 0.5F).toInt())
            tvSpecialStatus.setCompoundDrawables(drawable,null,null,null)
            // The gap is computed the same way: 2.75 * 4 + 0.5 = 11.5, which gives 11 px.
            tvSpecialStatus.compoundDrawablePadding =
                (App.context().resources.displayMetrics.density * 4 + 0.5F).toInt()
        }

    }

    /**
     * Mutable holder for the status text; null or empty text hides the block.
     */
    class StatusProps {
        private var text: String? = null

        fun getText(): String? {
            return text
        }

        fun setText(text: String?) {
            this.text = text
        }
    }

}
