/*
 * Renders the header row of a user's post: an optional avatar and name, the post date, marks for
 * timed and high-risk posts, and the top setting icon and top tag. inflate inflates the layout
 * asynchronously, and onViewCreated then finds the views and binds clicks on the row, the top tag
 * and the setting icon. renderProps lays out one of two styles chosen by an A/B flag and sets each
 * view's visibility from the props. onSingleClick maps each bound view to a list action.
 */
package com.garnomex.commonbiz.feedcore.block.userpost

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.list.ListAction
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.MultiClickBlock
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class UserPostBlock : MultiClickBlock<UserPostBlock.UserPostProps>() {

    class UserPostProps {
        var dateText: String? = null
        var avatarUrl: String? = null
        var userName: String? = null
        var showSettings = false
        var top = false
        var canManage = true
        var timing = false
        var highRisk = false
    }

    companion object {
        @JvmField
        var quickRedirect44: ChangeQuickRedirect? = null
    }

    private lateinit var rootView: ViewGroup
    private lateinit var postDate: TextView
    private lateinit var topSettingIcon: ImageView
    private lateinit var timingIcon: ImageView
    private lateinit var dateDot: TextView
    private lateinit var topTv: TextView
    private lateinit var highRiskMark: TextView

    private lateinit var userAvatar: BcyImageView
    private lateinit var userName: TextView
    private lateinit var layoutInflater2: LayoutInflater

    // 新老样式abtest
    private val useNewStyle = NewUserStructureHolder.getNewUserStructure() == 1

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, quickRedirect44, false, 19081).isSupported) {
            return
        }
        super.onViewCreated(view)

        rootView = view as ViewGroup
        userAvatar = view.findViewById(R.id.user_avatar)
        userName = view.findViewById(R.id.user_name_tv)
        userName.setTypeface(null, Typeface.BOLD)
        postDate = view.findViewById(R.id.post_date)
        timingIcon = view.findViewById(R.id.post_timing_icon)
        dateDot = view.findViewById(R.id.post_date_dot)
        topSettingIcon = view.findViewById(R.id.top_setting)
        topTv = view.findViewById(R.id.top_tv)
        highRiskMark = view.findViewById(R.id.visibility_level_mark)
        // Clicks on all three views reach onSingleClick, which tells them apart by comparing the
        // view instance.
        bindClickListeners(rootView, topTv, topSettingIcon).forbidMultiClick()
    }

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        if (PatchProxy.proxy(arrayOf<Any?>(inflater, asyncLayoutInflater, parent), this, quickRedirect44, false, 19082).isSupported) {
            return
        }
        layoutInflater2 = inflater
        asyncLayoutInflater.inflate(R.layout.user_post_top_block, parent, this)
    }

    override fun renderProps(props: UserPostProps) {
        if (PatchProxy.proxy(arrayOf<Any?>(props), this, quickRedirect44, false, 19083).isSupported) {
            return
        }
        // The new style shows the avatar and name and shrinks the date text to 10sp. The old style
        // hides them and instead centres the timing icon and the date vertically, with fixed top
        // paddings.
        if (useNewStyle) {
            userAvatar.visibility = View.VISIBLE
            userName.visibility = View.VISIBLE
            XImageLoader.getInstance().displayImage(props.avatarUrl, userAvatar)
            userName.text = props.userName
            postDate.textSize = 10f
        } else {
            userAvatar.visibility = View.GONE
            userName.visibility = View.GONE
            // 调整定时标识Y坐标
            val timingLayoutParams = timingIcon.layoutParams as RelativeLayout.LayoutParams
            // If context is null the whole render stops here, and the remaining views keep their
            // previous content. Each context lookup below returns early in the same way.
            timingLayoutParams.leftMargin = UIUtils.dip2px(16, context ?: return)
            timingLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            // Only the top padding is replaced, 13dp for the icon and 12dp for the date below,
            // while the other sides keep their current values, so running this again on every
            // render gives the same result.
            val timingPaddingleft = timingIcon.paddingLeft
            val timingIconPaddingTop = UIUtils.dip2px(13, context ?: return)
            val timingIconPaddingRight = timingIcon.paddingRight
            val timingIconPaddingBottom = timingIcon.paddingBottom
            timingIcon.setPadding(timingPaddingleft, timingIconPaddingTop, timingIconPaddingRight, timingIconPaddingBottom)
            val postDateLayoutParams = postDate.layoutParams as RelativeLayout.LayoutParams
            postDateLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            val posdDatePaddingLeft = postDate.paddingLeft
            val postDatePaddingTop = UIUtils.dip2px(12, context ?: return)
            val postDatePaddingRight = postDate.paddingRight
            val postDatePaddingBottom = postDate.paddingBottom
            postDate.setPadding(posdDatePaddingLeft, postDatePaddingTop, postDatePaddingRight, postDatePaddingBottom)
        }
        postDate.text = props.dateText
        // The settings icon and the top tag never show together. With canManage and showSettings
        // true, top false shows only the icon and top true shows only the tag, and canManage false
        // hides both.
        topSettingIcon.visibility = if (props.canManage && props.showSettings && !props.top) View.VISIBLE else View.GONE
        topTv.visibility = if (props.canManage && props.top) View.VISIBLE else View.GONE
        // 定时作品
        if (props.timing) {
            postDate.setTextColor(ContextCompat.getColor(context ?: return, R.color.D_P50))
            timingIcon.visibility = View.VISIBLE
            (postDate.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = UIUtils.dip2px(4, context)
            dateDot.setTextColor(ContextCompat.getColor(context ?: return, R.color.D_P50))
        } else {
            postDate.setTextColor(ContextCompat.getColor(context ?: return, R.color.D_Gray))
            timingIcon.visibility = View.GONE
            (postDate.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = UIUtils.dip2px(if (useNewStyle) 8 else 16, context)
            dateDot.setTextColor(ContextCompat.getColor(context ?: return, R.color.D_Gray))
        }
        // 高风险作品
        if (props.highRisk) {
            dateDot.visibility = View.VISIBLE
            highRiskMark.visibility = View.VISIBLE
            context?.run {
                highRiskMark.text = getString(R.string.high_risk_mark_desc)
                highRiskMark.setTextColor(ContextCompat.getColor(this, R.color.D_P50))
            }
        } else {
            dateDot.visibility = View.GONE
            highRiskMark.visibility = View.GONE
        }
    }

    override fun onSingleClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, quickRedirect44, false, 19084).isSupported) {
            return
        }
        if (view == topSettingIcon) {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.TOP_SETTING_CLICK))
        } else if (view == topTv) {
            // A tap on the top tag emits an action only when the props currently bound allow
            // settings, and before any props are bound the tap is ignored.
            if (props?.showSettings == true) {
                emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.TOP_TAG_CLICK))
            }
        } else if (view == rootView) {
            // Taps anywhere else on the row arrive as the root view and become the generic list
            // item click.
            emitAction(Action.obtain(ListAction.ITEM_CLICK))
        }
    }

}
