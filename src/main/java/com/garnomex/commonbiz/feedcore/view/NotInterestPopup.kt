/*
 * Shows a match-parent popup where the user picks reasons to hide a feed item: not interested in
 * the content, in the author, in any listed tags, or in a keyword group. Callers chain setAnchor,
 * setTagList and setOnConfirmListener, then call showAt. showAt measures the menu, puts an arrow
 * above or below the anchor and shows the window at 0,0. Each toggle updates its flag or
 * selectedTags, then calls updateSubmitState, which enables submit only while at least one choice
 * is on. Submitting dismisses the popup and hands the three flags and the tag set to the listener.
 */
package com.garnomex.commonbiz.feedcore.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.tag.FlowView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App

class NotInterestPopup(private val context: Context) : PopupWindow() {

    // 弹窗锚点
    private var anchorX: Int = 0
    private var anchorY: Int = 0

    // 最大内容高度
    private var maxContentHeight = (430 * App.context().resources.displayMetrics.density + 0.5f).toInt()

    // 三角形高度
    private val arrowSize = (18 * App.context().resources.displayMetrics.density + 0.5f).toInt()
    /**
     * At density 3, arrowSize is 54 px, arrowGap is 22 px (21.9 + 0.5, truncated) and arrowMargin
     * is 48 px.
     */
    private val arrowGap = (7.3f * App.context().resources.displayMetrics.density + 0.5f).toInt()
    private val arrowMargin = (16 * App.context().resources.displayMetrics.density + 0.5f).toInt()


    // 屏幕宽高
    private val screenWidth = context.resources.displayMetrics.widthPixels
    private val screenHeight = context.resources.displayMetrics.heightPixels

    // 选中颜色和非选中颜色
    private val selectedColor = context.resources.getColor(R.color.D_P50)
    private val unselectedColor = context.resources.getColor(R.color.D_HardGray)

    // 三角形视图和点击圆圈
    private val clickCircleView: AppCompatImageView
    private val triangleTopView: AppCompatImageView
    private val triangleBottomView: AppCompatImageView

    // 内容容器
    private val tagScrollView: ScrollView
    private val menuContainer: ConstraintLayout

    // 按钮和文本视图
    private val cancelButton: TextView
    private val submitButton: TextView
    private val contentTextView: TextView
    private val authorTextView: TextView
    private val tagFlowView: FlowView

    // 状态变量
    private var isNotInterestChecked = false
    private var isNotInterestAuthorChecked = false
    private var isKeywordGroupChecked = false
    /**
     * Receives the content flag, author flag, keyword-group flag and selected tags, in that order.
     * While it is null, a submit only dismisses the popup.
     */
    private var confirmListener: ((Boolean, Boolean, Boolean, Set<TagDetail>) -> Unit)? = null

    // 存储已选中的 Tag 集合
    private val selectedTags: MutableSet<TagDetail> = mutableSetOf()

    init {

        // positionArrows can move views only when the inflated root is a ConstraintLayout.
        // Otherwise it returns before applying any constraints.
        setContentView(LayoutInflater.from(context).inflate(R.layout.popup_forbid, null, false))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isClippingEnabled = false
        // Being focusable lets the popup receive key events while it is shown.
        isFocusable = true

        // 初始化视图
        clickCircleView = contentView.findViewById(R.id.ic_click_circle)
        triangleTopView = contentView.findViewById(R.id.ic_triangle_top)
        triangleBottomView = contentView.findViewById(R.id.ic_triangle_bottom)
        tagScrollView = contentView.findViewById(R.id.sv_tag_container)
        menuContainer = contentView.findViewById(R.id.menu_container)
        cancelButton = contentView.findViewById(R.id.tv_popup_cancel)
        submitButton = contentView.findViewById(R.id.tv_popup_submit)
        contentTextView = contentView.findViewById(R.id.tv_not_interest_content)
        authorTextView = contentView.findViewById(R.id.tv_not_interest_author)
        tagFlowView = contentView.findViewById(R.id.fv_tag_list)


        // 最大高度
        maxContentHeight = maxContentHeight.coerceAtMost(screenHeight / 2 - (40 * App.context().resources.displayMetrics.density + 0.5f).toInt())

        // 绑定点击事件
        bindClickListeners()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // Any tap that reaches the root, rather than being consumed by a clickable child,
        // dismisses the popup without calling the listener.
        contentView.setOnClickListener {
            dismiss()
        }

        cancelButton.setOnClickListener {
            dismiss()
        }

        // The flag, the view's selected state and its text color are kept in step, and then the
        // submit state is recomputed.
        contentTextView.setOnClickListener {
            isNotInterestChecked = !isNotInterestChecked
            (it as TextView).isSelected = isNotInterestChecked
            it.setTextColor(if (isNotInterestChecked) selectedColor else unselectedColor)
            updateSubmitState()
        }

        authorTextView.setOnClickListener {
            isNotInterestAuthorChecked = !isNotInterestAuthorChecked
            (it as TextView).isSelected = isNotInterestAuthorChecked
            it.setTextColor(if (isNotInterestAuthorChecked) selectedColor else unselectedColor)
            updateSubmitState()
        }

        submitButton.setOnClickListener {
            // Submit's selected state serves as its enabled flag, and only updateSubmitState sets
            // it. While nothing is chosen, the tap is ignored.
            if (!submitButton.isSelected) return@setOnClickListener
            // dismiss runs before the callback, so the listener is called with the popup already
            // closing.
            dismiss()
            confirmListener?.invoke(isNotInterestChecked, isNotInterestAuthorChecked, isKeywordGroupChecked, selectedTags)
        }
    }

    /**
     * 设置弹窗锚点
     */
    fun setAnchor(x: Int, y: Int): NotInterestPopup {
        // positionArrows uses these values directly as offsets from the root's top and start
        // edges. The popup is shown at 0,0, so they must be in those coordinates, and they must be
        // set before showAt.
        anchorX = x
        anchorY = y
        return this
    }

    /**
     * 添加标签
     */
    fun setTagList(itemTagList: List<TagDetail>, needKeywordGroup: Boolean): NotInterestPopup {
        // Tag views are appended in list order, and the keyword-group entry comes last.
        itemTagList.forEach { addTagView(it) }
        if (needKeywordGroup) {
            addKeywordGroupView()
        }
        return this
    }

    /**
     * 设置确认监听器
     */
    fun setOnConfirmListener(listener: (Boolean, Boolean, Boolean, Set<TagDetail>) -> Unit): NotInterestPopup {
        // Replaces any earlier listener.
        confirmListener = listener
        return this
    }

    /**
     * 显示弹窗
     */
    fun showAt(parent: View) {
        // 定位三角形和弹窗
        positionArrows()
        // 显示弹窗
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)

    }


    /**
     * 显示三角形
     */
    private fun positionArrows() {
        // 按菜单容器的宽度测量
        val maxWidth = screenWidth - (52 * App.context().resources.displayMetrics.density + 0.5f).toInt()
        // The menu is measured at exactly the screen width minus 52dp, with unlimited height,
        // which gives its natural height before any scroll cap.
        menuContainer.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val menuHeight = menuContainer.measuredHeight
        // 如果菜单高度大于最大高度，调整 ScrollView 的高度
        if (menuHeight > maxContentHeight) {
            // Only the tag scroll area is capped, leaving 48dp of the cap for the rest of the
            // menu. menuHeight is not measured again afterwards.
            tagScrollView.layoutParams.height = maxContentHeight - (48 * App.context().resources.displayMetrics.density + 0.5f).toInt()
        }

        // 判断三角形的位置
        var arrowView: AppCompatImageView
        var targetY: Int
        // The top arrow, with the menu below the anchor, is chosen when anchor + arrow + 4dp + gap
        // + capped menu height stays under the screen height. Example at density 3: 1500 + 54 + 12
        // + 22 + 900 = 2488, which is not below 2400, so the bottom arrow is used.
        val showTopTriangle = anchorY + arrowSize + (4 * App.context().resources.displayMetrics.density + 0.5f).toInt() + arrowGap + (if (menuHeight > maxContentHeight) maxContentHeight else menuHeight) < screenHeight
        val availableHeight = if (menuHeight > maxContentHeight) maxContentHeight else menuHeight
        if (showTopTriangle) {
            arrowView = triangleTopView
            // The menu's top sits half an arrow, 4dp and the gap below the anchor.
            targetY = anchorY + arrowSize / 2 + (4 * App.context().resources.displayMetrics.density + 0.5f).toInt() + arrowGap
            triangleTopView.visibility = View.VISIBLE
        } else {
            arrowView = triangleBottomView
            // The menu is raised by its full capped height, so its bottom ends the same distance
            // above the anchor. Continuing the example: 1500 − 27 − 12 − 22 − 900 = 539.
            targetY = anchorY - arrowSize / 2 - (4 * App.context().resources.displayMetrics.density + 0.5f).toInt() - arrowGap - availableHeight
            triangleBottomView.visibility = View.VISIBLE
        }
        // The chosen arrow is already made visible before this check, even when the method returns
        // here.
        val rootLayout = contentView as? ConstraintLayout ?: return

        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        // Offsets of half arrowSize put the click circle's top-left at the anchor minus arrowSize
        // / 2 on both axes.
        constraintSet.connect(clickCircleView.id, ConstraintSet.TOP, rootLayout.id, ConstraintSet.TOP, anchorY - arrowSize / 2)
        constraintSet.connect(clickCircleView.id, ConstraintSet.START, rootLayout.id, ConstraintSet.START, anchorX - arrowSize / 2)
        constraintSet.connect(arrowView.id, ConstraintSet.TOP, rootLayout.id, ConstraintSet.TOP, if (showTopTriangle) anchorY + arrowSize / 2 + (4 * App.context().resources.displayMetrics.density + 0.5f).toInt() else anchorY - arrowSize / 2 - (4 * App.context().resources.displayMetrics.density + 0.5f).toInt() - arrowGap)
        // The arrow's start offset uses half of arrowMargin (16dp), not half the arrow size.
        constraintSet.connect(arrowView.id, ConstraintSet.START, rootLayout.id, ConstraintSet.START, anchorX - arrowMargin / 2)
        constraintSet.connect(menuContainer.id, ConstraintSet.TOP, rootLayout.id, ConstraintSet.TOP, targetY)
        // Applying the cloned set replaces the root's constraints, so offsets from any earlier
        // call are overwritten.
        constraintSet.applyTo(rootLayout)

    }

    /**
     * 添加标签视图
     */
    private fun addTagView(tagDetail: TagDetail) {
        val title = tagDetail.tag_name
        val tagView = createTagView(title)
        // The view's selected state decides membership, and the set and the text color follow it.
        tagView.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                selectedTags.add(tagDetail)
                (it as TextView).setTextColor(selectedColor)
            } else {
                selectedTags.remove(tagDetail)
                (it as TextView).setTextColor(unselectedColor)
            }
            updateSubmitState()
        }
        tagFlowView.addView(tagView)
    }

    /**
     * 添加关键词组视图
     */
    private fun addKeywordGroupView() {
        // This is one extra chip. It toggles isKeywordGroupChecked instead of adding anything to
        // selectedTags.
        val keywordText = context.resources.getString(R.string.feed_ban_keywords_group)
        val keywordTextView = createTagView(keywordText)

        keywordTextView.setOnClickListener {
            isKeywordGroupChecked = !isKeywordGroupChecked
            it.isSelected = isKeywordGroupChecked
            (it as TextView).setTextColor(if (isKeywordGroupChecked) selectedColor else unselectedColor)
            updateSubmitState()
        }
        tagFlowView.addView(keywordTextView)
    }

    /**
     * 创建标签视图
     */
    private fun createTagView(text: String): TextView {
        // Each chip is 32dp tall, with 14dp of padding on each side and 12sp text on a single line
        // ending in an ellipsis. It starts in the unselected color.
        return TextView(context).apply {
            height = (32 * App.context().resources.displayMetrics.density + 0.5f).toInt()
            gravity = Gravity.CENTER
            setPadding((14 * App.context().resources.displayMetrics.density + 0.5f).toInt(),
                0,
                (14 * App.context().resources.displayMetrics.density + 0.5f).toInt(),
                0
            )
            this.text = text
            this.textSize = 12f
            this.setTextColor(unselectedColor)
            this.maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
            background = WidgetUtil.getDrawable(R.drawable.feedcore_selector_forbid_text_bg)
        }
    }

    /**
     * 更新提交状态
     */
    private fun updateSubmitState() {


        // Any one of the four choices enables submit. The text color switches between D_P50 and
        // D_P50_30.
        if (isNotInterestChecked || isNotInterestAuthorChecked || selectedTags.isNotEmpty() || isKeywordGroupChecked) {
            submitButton.isSelected = true
            submitButton.setTextColor(context.resources.getColor(R.color.D_P50))
        } else {
            submitButton.isSelected = false
            submitButton.setTextColor(context.resources.getColor(R.color.D_P50_30))
        }
    }
}
