/*
 * Card layout showing a game's cover, name, optional intro, a row of rating and tag labels, and a
 * progress button. Construction inflates a fixed layout and caches its child views, so setters
 * only work after the constructor has run. The info row is rebuilt from scratch on each setTags
 * call and hidden again by setEnterState. The button's label comes from setDownloadProgress,
 * setDownloadButton or setEnterState, whichever ran last. The public status field is read here
 * only to produce a report string.
 */
package com.garnomex.commonbiz.widget.infocard

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.RawdataCardListBean
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.text.ProgressTextView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.imagepipeline.common.ResizeOptions

class GameInfoCard : ConstraintLayout {
    private lateinit var cover: BcyImageView
    private lateinit var nameTv: TextView
    private lateinit var introTv: TextView
    private lateinit var gameBtn: ProgressTextView
    private lateinit var gameInfoLl: LinearLayout
    /**
     * Never written inside this class; -1, like any value other than 0 and 2 to 7, maps to an
     * empty report string.
     */
    var status = -1

    constructor(context: Context) : super(context) {
        init(null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(set: AttributeSet?) {
        // All methods except getReportStatus open with this check: when the proxy reports
        // isSupported, the rest of the body is skipped.
        if (PatchProxy.proxy(arrayOf<Any?>(set), this, changeQuickRedirect, false, 22180)
                .isSupported
        ) {
            return
        }
        inflateViews()
    }

    private fun inflateViews() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22176).isSupported) {
            return
        }
        // Inflating with the card as root attaches the layout's children to the card itself, so
        // the lookups below search the card.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_game_info_card, this)
        cover = root.findViewById(R.id.game_info_cover)
        nameTv = root.findViewById(R.id.game_info_name)
        introTv = root.findViewById(R.id.game_info_intro)
        gameBtn = root.findViewById(R.id.game_btn)
        gameInfoLl = root.findViewById(R.id.game_info)
    }

    fun setName(name: CharSequence?) {
        if (PatchProxy.proxy(arrayOf<Any?>(name), this, changeQuickRedirect, false, 22182).isSupported) {
            return
        }
        nameTv.text = name
        nameTv.requestLayout()
    }

    fun setInfo(intro: CharSequence?) {
        if (PatchProxy.proxy(arrayOf<Any?>(intro), this, changeQuickRedirect, false, 22172)
                .isSupported
        ) {
            return
        }
        // Only null hides the intro; an empty string keeps it visible with no text.
        if (intro == null) {
            introTv.visibility = View.GONE
        } else {
            introTv.visibility = View.VISIBLE
            introTv.text = intro
        }
    }

    fun setCover(uri: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(uri), this, changeQuickRedirect, false, 22181).isSupported) {
            return
        }
        // The cover is decoded at a square of InfoCardSizes.minHeight pixels per side, which is 48
        // dp converted.
        XImageLoader.getInstance().displayImage(
            uri,
            cover,
            CommonImageOptions()
                .setResizeOptions(ResizeOptions(InfoCardSizes.minHeight, InfoCardSizes.minHeight))
        )
    }

    fun setTags(tags: List<RawdataCardListBean.ListBean.RawDataBean.TagsBean>, rating: Double) {
        if (PatchProxy.proxy(arrayOf<Any?>(tags, rating), this, changeQuickRedirect, false, 22179)
                .isSupported
        ) {
            return
        }
        // Clearing first means repeated calls show one set of views, not an accumulation.
        gameInfoLl.removeAllViews()
        // A rating of 0 or below is not shown; for example, 8.5 adds a star icon and the text 8.5
        // ahead of the tags.
        if (rating > 0f) {
            addScoreView(rating)
        }
        for (i in tags.indices) {
            val tag = tags[i]
            val name = tag.tag_name
            // Tags with an empty name add neither a view nor a separator.
            if (name.isEmpty()) {

                continue
            }
            val tv = createTagView(name)
            // The lambda captures the tag of this iteration, so each label opens its own schema as
            // a deep link.
            tv.setOnClickListener {
                DeepLinkDispatcher2.openDeepLink(
                    context,
                    Uri.parse(tag.schema),
                    false
                )
            }
            gameInfoLl.addView(tv)
            // A separator follows a tag only if some later tag has a non-empty name, so none
            // trails the last shown tag; names A, empty, B give A · B.
            if (tags.subList(i + 1, tags.size).any { it.tag_name.isNotEmpty() }) {
                addSeparator()
            }
        }
        // Made visible even when neither a rating nor a tag was added.
        gameInfoLl.visibility = View.VISIBLE
    }

    private fun addScoreView(rating: Double) {
        if (PatchProxy.proxy(
                arrayOf<Any>(rating),
                this,
                changeQuickRedirect,
                false,
                22170
            ).isSupported
        ) {
            return
        }
        val icIcon = ImageView(context)
        // The star is a 10 dp square with a 2 dp gap before the score, and the score keeps 6 dp
        // before the first tag.
        val icSize = UIUtils.dip2px(10, context)
        val icParams = LinearLayout.LayoutParams(icSize, icSize)
        icParams.marginEnd = UIUtils.dip2px(2, context)
        icIcon.layoutParams = icParams
        icIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.search_card_score_star))
        val tvScore = TextView(context)
        val tvParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvParams.marginEnd = UIUtils.dip2px(6, context)
        tvScore.layoutParams = tvParams
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        tvScore.setTextColor(ContextCompat.getColor(context, R.color.search_game_score_yellow))
        // Double.toString prints the raw value, so 8.0 shows as 8.0 and 7.25 as 7.25.
        tvScore.text = rating.toString()
        gameInfoLl.addView(icIcon)
        gameInfoLl.addView(tvScore)
    }

    private fun createTagView(name: CharSequence): TextView {
        val redirect = PatchProxy.proxy(
            arrayOf<Any>(name),
            this,
            changeQuickRedirect,
            false,
            22174
        )
        // Unlike the other checks, this one returns the proxy's result cast to TextView instead of
        // building a view.
        if (redirect.isSupported) {
            return redirect.result as TextView
        }
        val tv = TextView(context)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        tv.layoutParams = params
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        tv.setTextColor(ContextCompat.getColor(context, R.color.D_DarkGray))
        tv.text = name
        // Limited to one line with an end ellipsis, so a long tag name cannot wrap the row.
        tv.maxLines = 1
        tv.ellipsize = TextUtils.TruncateAt.END
        return tv
    }

    private fun addSeparator() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22168).isSupported) {
            return
        }
        val tvSeparator = TextView(context)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        // Font padding is turned off, keeping the separator's height close to that of its glyphs.
        tvSeparator.includeFontPadding = false
        tvSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        tvSeparator.setTextColor(ContextCompat.getColor(context, R.color.D_DarkGray))
        tvSeparator.layoutParams = params
        tvSeparator.text = " · "
        gameInfoLl.addView(tvSeparator)
    }

    fun setDownloadProgress(progress: Int, text: String? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(progress,text), this, changeQuickRedirect, false, 22177)
                .isSupported
        ) {
            return
        }
        // Without text, the label is the percentage, so progress 45 shows 45%; a given text
        // replaces the label while the bar still receives 45 as a float.
        val progressText = if(text == null){
            "$progress%"
        }else{
            text
        }
        gameBtn.setProgressAndText(progress.toFloat(), progressText)
    }

    fun showGameButton() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22183).isSupported) {
            return
        }
        gameBtn.visibility = View.VISIBLE
    }

    fun setEnterState() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22171).isSupported) {
            return
        }
        // Sets a fixed label and hides the tag row, which only a later setTags makes visible
        // again.
        gameBtn.text = "进入"
        gameInfoLl.visibility = View.GONE
    }

    fun setDownloadButton(name: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(name), this, changeQuickRedirect, false, 22178)
                .isSupported
        ) {
            return
        }
        gameBtn.text = name
    }

    //download|pause|install|cancel_download|failed|open|update
    fun getReportStatus():String{
        return when(status){
            0->"download"
            2->"pause"
            3->"install"
            4->"cancel_download"
            5->"failed"
            6->"open"
            7->"update"
            else->""
        }
    }

    /**
     * Replaces any previous listener on the button; tag clicks are wired separately in setTags.
     */
    fun setGameBtnListener(onClickListener: OnClickListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(onClickListener), this, changeQuickRedirect, false, 22169).isSupported) {
            return
        }
        gameBtn.setOnClickListener(onClickListener)
    }

    companion object {
        /**
         * Static and shared by every card; it is passed to each proxy check and starts as null.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
