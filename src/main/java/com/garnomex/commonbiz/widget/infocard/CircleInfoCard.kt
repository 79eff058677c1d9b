/*
 * A card view that inflates a fixed layout into itself and offers setters for its cover image,
 * name, intro text and trailing slot. Construction reads three styleable attributes, then inflates
 * and binds the child views, and every setter depends on that order having run. The trailing slot
 * shows an arrow, a rank label or an action button; setRank and setBtnSelected each pick one and
 * hide the others, so the last call decides what shows. Clicks on the action button go through a
 * static handler that reads the button's selected flag and reports select or deselect to a
 * listener. Each method first asks PatchProxy, with the shared changeQuickRedirect, whether the
 * call is handled elsewhere, and returns at once if it is.
 */
package com.garnomex.commonbiz.widget.infocard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.imagepipeline.common.ResizeOptions

class CircleInfoCard : ConstraintLayout {

    private var selectedText: CharSequence? = null
    private var unselectedText: CharSequence? = null

    /**
     * Child views are bound only in inflateViews, so a setter called before that, or after init
     * returned early through its patch guard, throws because a lateinit field is still unset.
     */
    private lateinit var cover: BcyImageView
    private lateinit var nameTv: TextView
    private lateinit var actionBtn: BcyButtonNew
    private lateinit var introTv: TextView
    private lateinit var endLine: View
    private lateinit var arrow: ImageView
    private lateinit var rankTv: TextView
    private lateinit var applyingTv: TextView
    /**
     * Set only in readAttributes and applied once in inflateViews; it defaults to true when the
     * attribute is absent.
     */
    private var showEndLine: Boolean = true

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * All three constructors end here after super has run. Attributes must be read before
     * inflation because inflateViews uses showEndLine.
     */
    private fun init(attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(attrs), this, changeQuickRedirect, false, 22165).isSupported) {
            return
        }
        readAttributes(attrs)
        inflateViews()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(attrs), this, changeQuickRedirect, false, 22162).isSupported) {
            return
        }
        // A null attrs still works: the typed array then returns the given defaults, so
        // showEndLine stays true and both texts are null.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleInfoCard)
        selectedText = array.getText(R.styleable.CircleInfoCard_circle_button_selected_text)
        unselectedText = array.getText(R.styleable.CircleInfoCard_circle_button_unselected_text)
        showEndLine = array.getBoolean(R.styleable.CircleInfoCard_circle_show_end_line, true)
        // Recycling returns the typed array to a shared pool, so its values must be copied out
        // first, as done above.
        array.recycle()
    }

    private fun inflateViews() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22163).isSupported) {
            return
        }
        // Inflating with this card as the parent attaches the layout's children to the card
        // itself, so root is the card and each lookup searches its new children.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_circle_info_card, this)
        cover = root.findViewById(R.id.circle_info_cover)
        nameTv = root.findViewById(R.id.circle_info_name)
        actionBtn = root.findViewById(R.id.circle_info_action_btn)
        introTv = root.findViewById(R.id.circle_info_intro)
        endLine = root.findViewById(R.id.circle_info_end_line)
        arrow = root.findViewById(R.id.circle_info_arrow)
        rankTv = root.findViewById(R.id.circle_info_rank)
        applyingTv = root.findViewById(R.id.circle_info_applying_tv)
        if (showEndLine) {
            endLine.visibility = View.VISIBLE
        } else {
            endLine.visibility = View.GONE
        }
    }

    /**
     * true clears the side margins so the line spans the full width; false sets 16dp on both
     * sides. For example, density 2.0 gives 2 * 16 + 0.5 = 32.5, truncated to 32 px. Nothing
     * changes if the layout params have no margins.
     */
    fun setEndLineInset(insetPx: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (insetPx) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 22159).isSupported) {
            return
        }
        val lp = endLine.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            if (insetPx) {
                lp.setMargins(0, 0, 0, 0)
            } else {
                // 16dp converted to pixels
                val margin = (App.context().resources.displayMetrics.density * 16f + 0.5f).toInt()
                lp.setMargins(margin, 0, margin, 0)
            }
            // Assigning the params back makes the view request a new layout with the edited
            // margins.
            endLine.layoutParams = lp
        }
    }

    fun setName(value: CharSequence?) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 22167).isSupported) {
            return
        }
        nameTv.text = value
        nameTv.requestLayout()
    }

    fun setInfo(value: CharSequence?) {
        if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 22160).isSupported) {
            return
        }
        // null hides the intro, but an empty string still shows it with no text.
        if (value == null) {
            introTv.visibility = View.GONE
        } else {
            introTv.visibility = View.VISIBLE
            introTv.text = value
        }
    }

    fun setCover(imageUrl: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(imageUrl), this, changeQuickRedirect, false, 22166).isSupported) {
            return
        }
        // The decode is limited to InfoCardDimens.minHeight in both width and height, whatever the
        // source size.
        XImageLoader.getInstance().displayImage(
            imageUrl,
            cover,
            CommonImageOptions().setResizeOptions(
                ResizeOptions(
                    InfoCardDimens.minHeight,
                    InfoCardDimens.minHeight
                )
            )
        )
    }

    /** A highlighted card shows in the activated state of list rows. */
    fun setHighlighted(highlighted: Boolean) {
        isActivated = highlighted
    }

    /** Setters show their values at once; this only redraws the card. */
    fun updateView() {
        invalidate()
    }

    fun setApplying(show: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (show) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 22158).isSupported) {
            return
        }
        applyingTv.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * null restores the arrow and hides both the rank and the button. true or false shows the
     * button with that selected flag, which onActionBtnClick reads later to choose the callback.
     */
    fun setBtnSelected(selected: Boolean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(selected), this, changeQuickRedirect, false, 22157).isSupported) {
            return
        }
        if (selected == null) {
            arrow.visibility = View.VISIBLE
            rankTv.visibility = View.GONE
            actionBtn.visibility = View.GONE
        } else {
            arrow.visibility = View.GONE
            rankTv.visibility = View.GONE
            actionBtn.visibility = View.VISIBLE
            actionBtn.isSelected = selected
            actionBtn.state = if ((selected as Boolean)) 122 else 120
        }
    }

    /**
     * Shares the trailing slot with setBtnSelected: a non-null rank hides the arrow and the button
     * and shows the text. Ranks "1", "2" and "3" each get their own color, and any other string,
     * such as "4" or "", gets the else color.
     */
    fun setRank(rank: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(rank), this, changeQuickRedirect, false, 22156).isSupported) {
            return
        }
        if (rank == null) {
            arrow.visibility = View.VISIBLE
            rankTv.visibility = View.GONE
            actionBtn.visibility = View.GONE
        } else {
            arrow.visibility = View.GONE
            actionBtn.visibility = View.GONE
            rankTv.visibility = View.VISIBLE
            rankTv.text = rank
            rankTv.setTextColor(
                ContextCompat.getColor(
                    App.context(),
                    when (rank) {
                        "1" -> R.color.c_ff696f
                        "2" -> R.color.c_faa62f
                        "3" -> R.color.c_f8c43d
                        else -> R.color.D_MidGray
                    }
                )
            )
        }
    }

    fun setActionBtnListener(listener: ActionListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 22161).isSupported) {
            return
        }
        // The lambda captures the listener, and a later call replaces the button's click listener.
        actionBtn.setOnClickListener { v -> onActionBtnClick(listener, v) }
    }

    /**
     * Hides only the arrow; a later setRank(null) or setBtnSelected(null) shows it again.
     */
    fun hideArrow() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22164).isSupported) {
            return
        }
        arrow.visibility = View.GONE
    }

    interface ActionListener {
        fun onSelect()
        fun onDeselect()
    }

    companion object {
        /**
         * Shared by every instance and by every guard in this class, including the static click
         * handler, which passes null as its target.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        private fun onActionBtnClick(listener: ActionListener, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(listener, v), null, changeQuickRedirect, true, 22155).isSupported) {
                return
            }
            // The listener gets the opposite of the current flag, so an unselected button reports
            // onSelect. This handler does not flip the flag, so the caller must call
            // setBtnSelected to change what the next click reports.
            if (!v.isSelected) {
                listener.onSelect()
            } else {
                listener.onDeselect()
            }
        }
    }
}
