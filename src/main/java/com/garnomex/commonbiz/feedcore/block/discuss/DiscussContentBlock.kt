/*
 * Fills a discussion card with a title, an optional image, an optional label-and-content line and
 * an answer count, and tints a comment icon by how many answers there are. inflate hands the
 * layout to AsyncLayoutInflater with this block as the completion listener, onViewCreated binds
 * the five views, and renderProps sets them from the props. Its props are plain fields with no
 * proxied setters, while inflate, onViewCreated and renderProps still consult PatchProxy first.
 */
package com.garnomex.commonbiz.feedcore.block.discuss

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DiscussContentBlock : Block<DiscussContentBlock.DiscussContentProps>() {
    class DiscussContentProps {

        /**
         * The string fields may be null; renderProps treats null and empty alike for image and
         * content, and a null title leaves the title view empty.
         */
        var title : String? = null
        var label: String? = null
        var content: String? = null
        var imageUrl: String? = null
        var answerCount: Int = 0
    }

    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView
    private lateinit var answerCountTv: TextView
    private lateinit var commentIv: ImageView
    private lateinit var imageIv: BcyImageView

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        if (PatchProxy.proxy(arrayOf(inflater, asyncLayoutInflater, parent), this, changeQuickRedirect, false, 18827).isSupported) {
            return
        }
        // Inflation is asynchronous: nothing is bound when this returns, and the view reaches the
        // block through the listener callback.
        asyncLayoutInflater.inflate(R.layout.feedcore_discuss_content_block_layout, parent, this)
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 18826).isSupported) {
            return
        }
        super.onViewCreated(view)
        titleTv = view.findViewById(R.id.discuss_title)
        contentTv = view.findViewById(R.id.discuss_content)
        answerCountTv = view.findViewById(R.id.discuss_answer_count)
        commentIv = view.findViewById(R.id.discuss_comment_icon)
        imageIv = view.findViewById(R.id.discuss_image)
    }

    override fun renderProps(props: DiscussContentProps) {
        if (PatchProxy.proxy(arrayOf(props), this, changeQuickRedirect, false, 18828).isSupported) {
            return
        }
        titleTv.text = props.title
        // TextUtils.isEmpty is true for both null and "", so either one hides the image instead of
        // loading it.
        if(TextUtils.isEmpty(props.imageUrl)){
            imageIv.visibility = View.GONE
        }else{
            imageIv.visibility = View.VISIBLE
            XImageLoader.getInstance().displayImage(props.imageUrl, imageIv)
        }
        answerCountTv.text = props.answerCount.toString()

        // A non-empty label gets a full-width colon appended, so "Tip" becomes "Tip：" with length
        // 4; a null or empty label becomes "".
        val label = if (props.label.isNullOrEmpty()) "" else (props.label + "：")
        val content =  (props.content ?: "")

        // Only content decides visibility: with empty content the line is hidden even when a label
        // is set.
        if(TextUtils.isEmpty(content)){
            contentTv.visibility = View.GONE
        }else{
            contentTv.visibility = View.VISIBLE
            // Label in a darker gray, followed by the content
            val ss = SpannableStringBuilder(label)
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(App.context(), R.color.D_HardGray)),
                    0, label.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ss.append(content)
            // Spans are set by index: for "Tip：" plus "hello" the first span covers 0 to 4 and
            // this one 4 to 9; with an empty label the first span is empty and this one covers the
            // whole text.
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(App.context(), R.color.D_DarkGray)),
                    label.length, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            contentTv.text = ss
        }

        // The thresholds are checked from the highest down, so each count picks one tint: 500 or
        // more gives D_P50, 100 to 499 D_P30, 50 to 99 D_P20, and anything lower, zero included,
        // D_MidGray; for example, 120 answers gives D_P30.
        if(props.answerCount >= 500){
            commentIv.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_comment_solid, R.color.D_P50))
        }else if(props.answerCount >= 100){
            commentIv.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_comment_solid, R.color.D_P30))
        }else if(props.answerCount >= 50){
            commentIv.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_comment_solid, R.color.D_P20))
        }else{
            commentIv.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_comment_solid, R.color.D_MidGray))
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
