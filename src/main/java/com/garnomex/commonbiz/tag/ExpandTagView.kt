/*
 * Shows a list of strings as wrapping tag chips, capped at a number of rows, with a square arrow
 * button that switches between a collapsed and an expanded row limit. setTagList rebuilds the
 * children: one TextView per tag, then the arrow. onMeasure walks the children in that order,
 * breaks them into rows, hides tags that overflow the last allowed row and stores the rows for
 * onLayout. onLayout therefore depends on a measure pass having run first. expand and collapse
 * swap maxLine and request a new layout.
 */
package com.garnomex.commonbiz.tag

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.commbizwidget.R
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.math.max

/**
 * Children are kept in a fixed order: tag TextViews in list order, then expandArrow as the final
 * child. The hiding logic in onMeasure relies on this order.
 */
class ExpandTagView : ViewGroup {
    /**
     * 每行的高度
     */
    private val lineHeights = mutableListOf<Int>()

    /**
     * 所有行的View医用二维数据
     */
    private val lines = mutableListOf<MutableList<View>>()

    /**
     * 标签Views
     */
    private val tagViews = mutableListOf<TextView>()

    /**
     * 展开后展示的最大行数
     */
    private var expandedMaxLine: Int = 0

    /**
     * 默认只展示的行数
     */
    private var defaultMaxLine: Int = 0

    /** 最多能显示几行 */
    private var maxLine: Int = 0

    /** 点击事件回调 */
    private var tagClickListener: OnTagClickListener? = null

    /** 展开状态 */
    private var expanded = false

    /** view之间的垂直间距 */
    private var verticalSpacing: Int = 0

    /** view之间的水平间距 */
    private var horizontalSpacing: Int = 0

    /** 标签文本大小 */
    private var textSize: Float = 0f

    /** 标签文本颜色 */
    private var textColor: Int = 0

    /** 标签最小宽高 */
    private var tagMinSize: Int = 0

    /** 一个标签显示的最大字符数 */
    private var textMaxEms: Int = 0

    /** 控制文本超长是否显示...，默认显示 */
    private var ellipsize: Boolean = true

    /** 是否有隐藏的标签 */
    private var hasHiddenTags = false

    /** 展开收起箭头view */
    private var expandArrow = ImageView(context)

    /**
     * Without attributes readAttributes is not called. Every size and line limit keeps its zero
     * default, and the arrow gets no layout params, drawable or click handler.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    /**
     * Reads the XML attributes, falling back to the companion defaults converted from dp or sp to
     * pixels. It then starts collapsed by copying defaultMaxLine into maxLine.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, attrs), this, patchRedirect, false, 20696).isSupported) return

        val ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandTagView)
        defaultMaxLine = ta.getInteger(R.styleable.ExpandTagView_e_default_max_line, DEFAULT_MAX_LINES)
        expandedMaxLine = ta.getInteger(R.styleable.ExpandTagView_e_expanded_max_line, EXPANDED_MAX_LINES)
        textSize = ta.getDimension(R.styleable.ExpandTagView_e_text_size, UIUtils.sp2px(DEFAULT_TEXT_SIZE, context).toFloat())
        textColor = ta.getColor(R.styleable.ExpandTagView_e_text_color, ContextCompat.getColor(context, R.color.D_HardGray))
        tagMinSize = ta.getDimension(R.styleable.ExpandTagView_e_tag_min_size, UIUtils.dip2Px(context, DEFAULT_MIN_TAG_SIZE).toFloat()).toInt()
        verticalSpacing = ta.getDimension(R.styleable.ExpandTagView_e_vertical_spacing, UIUtils.dip2Px(context, DEFAULT_VERTICAL_SPACING).toFloat()).toInt()
        horizontalSpacing = ta.getDimension(R.styleable.ExpandTagView_e_horizontal_spacing, UIUtils.dip2Px(context, DEFAULT_HORIZONTAL_SPACING).toFloat()).toInt()
        textMaxEms = ta.getInteger(R.styleable.ExpandTagView_e_text_max_ems, MAX_TEXT_EMS)
        ellipsize = ta.getBoolean(R.styleable.ExpandTagView_e_text_ellipsize, true)
        maxLine = defaultMaxLine
        initExpandArrow()
        ta.recycle()
    }

    private fun initExpandArrow() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 20698).isSupported) return

        // The arrow is a tagMinSize square; onMeasure uses the same tagMinSize to check whether
        // the arrow still fits at the end of the last row.
        expandArrow.layoutParams = MarginLayoutParams(tagMinSize, tagMinSize)
        expandArrow.background = WidgetUtil.getDrawable(R.drawable.shape_solid_d_custom_gray_70_radius_4)
        expandArrow.setPadding(UIUtils.dip2px(8, expandArrow.context), UIUtils.dip2px(8, expandArrow.context),
                UIUtils.dip2px(8, expandArrow.context), UIUtils.dip2px(8, expandArrow.context))
        expandArrow.setImageDrawable(WidgetUtil.getDrawable(R.drawable.search_expand_arrow))
        // Each click flips this view between expanded and collapsed.
        expandArrow.setOnClickListener { toggleExpand(this, it) }
    }

    /**
     * removeAllViews also drops the arrow, so it is re-added after the tags to stay the last
     * child; tagClickListener is not reset here.
     */
    fun setTagList(tagList: List<String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(tagList), this, patchRedirect, false, 20697).isSupported) return

        removeAllViews()
        tagViews.clear()
        tagList.forEach { addTagView(it) }
        addExpandArrow()
    }

    private fun addExpandArrow() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 20689).isSupported) return

        addView(expandArrow)
    }

    private fun addTagView(tagName: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(tagName), this, patchRedirect, false, 20687).isSupported) return

        val tagView = TextView(context)
        tagView.layoutParams = MarginLayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        tagView.setPadding(UIUtils.dip2px(12, tagView.context), 0,
                UIUtils.dip2px(12, tagView.context), 0)
        tagView.minHeight = tagMinSize
        tagView.minWidth = tagMinSize
        tagView.background = WidgetUtil.getDrawable(R.drawable.shape_solid_d_custom_gray_70_radius_4)
        // textSize is held in pixels and the TextView setter takes sp, so it is converted back
        // before use.
        tagView.textSize = UIUtils.px2sp(textSize, tagView.context).toFloat()
        tagView.gravity = Gravity.CENTER_VERTICAL
        tagView.maxLines = 1
        tagView.maxEms = textMaxEms
        tagView.setTextColor(textColor)
        if (ellipsize) tagView.ellipsize = TextUtils.TruncateAt.END
        tagView.text = tagName
        tagViews.add(tagView)
        // The lambda captures tagName, so the listener receives the text the chip was built from.
        tagView.setOnClickListener { onTagViewClick(this, tagName, it) }
        addView(tagView)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(attrs), this, patchRedirect, false, 20699)
        return if (proxy.isSupported) proxy.result as LayoutParams
        else MarginLayoutParams(context, attrs)
    }

    /**
     * Rows are built greedily: a child joins the open row if it fits, otherwise it starts a new
     * one. The open row is committed when the last child index is reached. Each pass rebuilds
     * lines, lineHeights and hasHiddenTags from scratch.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(widthMeasureSpec, heightMeasureSpec), this, patchRedirect, false, 20688).isSupported) return

        lineHeights.clear()
        lines.clear()
        hasHiddenTags = false

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val childCount = childCount

        var lineOfChildren = mutableListOf<View>()
        var heightLine: Int
        var heightOfAllRows = 0
        var widthLine = 0
        var childWidth: Int
        var childHeight: Int
        var lineHeight = 0

        // 遍历测量每个子View，按宽度累计分行，记录每行的View和行高
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // getChildAt returns null past the end. This happens when removeView drops the arrow
            // during the loop, because the loop bound was read beforehand.
            if (child == null) continue
            // Once one tag is hidden, every later tag is hidden without measuring, so hidden tags
            // form a tail of the list. The arrow is an ImageView and is still measured.
            if (hasHiddenTags && child is TextView) {
                child.visibility = View.GONE
                continue
            }

            // Visibility is reset because an earlier pass with a smaller maxLine may have set this
            // child to GONE.
            child.visibility = View.VISIBLE
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // childWidth carries a trailing horizontalSpacing, and the fit test subtracts that gap
            // again. With widthSize 300, spacing 8, widthLine 200 and a 92px chip, lineRealWidth
            // is 300, and 292 <= 300 fits.
            childWidth = child.measuredWidth + horizontalSpacing
            childHeight = child.measuredHeight
            val lineRealWidth = widthLine + childWidth

            // 当前行能放下，否则换行
            if (lineRealWidth - horizontalSpacing <= widthSize) {
                // 空间不足时将后续标签隐藏
                if (lines.size >= maxLine - 1) {
                    // On the last row a tag must leave at least tagMinSize free after its gap,
                    // which is room for the arrow, or it is hidden. The exception is the last tag
                    // while collapsed. It is kept and the arrow is removed instead, since every
                    // tag is then shown.
                    if (widthSize - lineRealWidth < tagMinSize
                            && child is TextView) {
                        // 如果能最后一个标签是TextView且是所有TextView里的最后一个，则可以显示，不用隐藏
                        if (tagViews.last() == child && !expanded) {
                            // 获取展开键是否显示，显示了就把他移除
                            removeView(expandArrow)
                        } else {
                            child.visibility = View.GONE
                            hasHiddenTags = true
                            continue
                        }

                    }
                }

                lineHeight = max(lineHeight, childHeight)
                lineOfChildren.add(child)
                widthLine = lineRealWidth
            } else {
                // A child that does not fit on the last allowed row is hidden instead of opening a
                // row beyond maxLine.
                if (lines.size >= maxLine - 1) {
                    child.visibility = View.GONE
                    hasHiddenTags = true
                    continue
                }

                // An empty open row is not committed. This happens when the very first child is
                // wider than widthSize.
                if (lineOfChildren.size != 0) {
                    // Committed rows store their height plus verticalSpacing, which is the step
                    // onLayout advances by.
                    heightLine = lineHeight + verticalSpacing

                    heightOfAllRows += heightLine
                    lineHeights.add(heightLine)
                    lines.add(lineOfChildren)
                }

                lineOfChildren = mutableListOf()
                lineOfChildren.add(child)
                widthLine = childWidth
                lineHeight = childHeight
            }

            // 最后一个标签，需要多加一个高
            if (i == this.childCount - 1) {
                heightOfAllRows += lineHeight
                lines.add(lineOfChildren)
                lineHeights.add(lineHeight)
            }
        }

        // 不用展开时避免展开按钮占位
        if (!hasHiddenTags && !expanded) {
            removeView(expandArrow)
        }

        // 根据HeightMode决定自身高度
        if (heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthSize, heightSize)
        } else {
            setMeasuredDimension(widthSize, heightOfAllRows)
        }
    }

    /**
     * Places children left-aligned from x 0, row by row, from the rows stored by the latest
     * onMeasure. Padding and the l, t, r, b arguments are not used.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changed, l, t, r, b), this, patchRedirect, false, 20693).isSupported) return
        val lineCount = lines.size
        var lineLeft: Int
        var lineTop = 0
        var lineHeight: Int
        var lineViews: MutableList<View>
        var child: View

        // 遍历每行的View，进行布局
        for (i in 0 until lineCount) {
            lineHeight = lineHeights[i]
            lineViews = lines[i]
            lineLeft = 0
            val lineViewCount = lineViews.size
            for (j in 0 until lineViewCount) {
                child = lineViews[j]
                child.layout(lineLeft, lineTop, lineLeft + child.measuredWidth, lineTop + child.measuredHeight)
                lineLeft += child.measuredWidth + horizontalSpacing
            }

            lineTop += lineHeight
        }
    }

    fun setOnTagClickListener(onTagClickListener: OnTagClickListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(onTagClickListener), this, patchRedirect, false, 20691).isSupported) return
        this.tagClickListener = onTagClickListener
    }

    /**
     * Raises the row limit and turns the arrow around. The next measure pass reveals tags that now
     * fit.
     */
    private fun expand() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 20694).isSupported) return
        expanded = true
        expandArrow.rotation = 180f
        maxLine = expandedMaxLine
        requestLayout()
    }

    private fun collapse() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 20692).isSupported) return
        expanded = false
        expandArrow.rotation = 0f
        maxLine = defaultMaxLine
        requestLayout()
    }

    fun clearTags() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 20695).isSupported) return
        removeAllViews()
        requestLayout()
    }

    interface OnTagClickListener {
        fun onTagClick(tagName: String)
    }

    /**
     * patchRedirect goes to each PatchProxy.proxy call in this class. When the result reports
     * isSupported, the method returns at once instead of running its body. Spacing and size
     * defaults are in dp, text size in sp.
     */
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        private const val DEFAULT_MAX_LINES = 2
        private const val EXPANDED_MAX_LINES = 4
        private const val MAX_TEXT_EMS = 10
        private const val DEFAULT_VERTICAL_SPACING = 8f
        private const val DEFAULT_HORIZONTAL_SPACING = 8f
        private const val DEFAULT_MIN_TAG_SIZE = 32f
        private const val DEFAULT_TEXT_SIZE = 14f
    }

    /**
     * Acts on the tagView argument rather than this; the arrow listener passes this view.
     */
    private fun toggleExpand(tagView: ExpandTagView, view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(tagView, view), null, patchRedirect, true, 20686).isSupported) return

        if (tagView.expanded) {
            tagView.collapse()
        } else {
            tagView.expand()
        }
    }

    private fun onTagViewClick(tagView: ExpandTagView, tagName: String, it: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(tagView, tagName, it), null, patchRedirect, true, 20690).isSupported) return

        tagView.tagClickListener?.onTagClick(tagName)
    }
}
