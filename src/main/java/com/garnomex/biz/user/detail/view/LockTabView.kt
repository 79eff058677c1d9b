/*
 * Builds one tab's view from a layout, with a title and an optional lock icon, and restyles the
 * title when the selection changes. createView must run before setSelected or setIconVisible,
 * because those touch the lateinit views it assigns. When selectedColor or normalColor is unset, a
 * fixed color resource is used instead.
 */
package com.garnomex.biz.user.detail.view

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.util.WidgetUtil

class LockTabView constructor(private val activity: Activity,
                            private val tabTitle: String?, private val showLockIcon : Boolean = false): TabView {

    // 选中字体颜色
    var selectedColor : Int? = null

    // 正常字体颜色
    var normalColor: Int? = null

    // 透明度
    var alpha : Float? = null

    private lateinit var itemView: View
    private lateinit var titleView: TextView
    private lateinit var iconView: VectorImageView
    private var selected = false

    override fun createView(container: ViewGroup): View {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.user_detail_tab_new, container, false)
        itemView = view
        titleView = view.findViewById<View>(R.id.title) as TextView
        iconView = view.findViewById(R.id.icon)
        iconView.visibility = if (showLockIcon) View.VISIBLE else View.GONE
        // A null title falls back to the user_like string.
        titleView.text = tabTitle ?: activity.getString(R.string.user_like)
        // The lock drawable is set even while the icon is hidden, so a later setIconVisible(true)
        // shows it without reloading.
        val drawable = WidgetUtil.getDrawable(R.drawable.d_ic_sys_lock, R.color.D_Gray)
        iconView.setImageDrawable(drawable)
        return itemView
    }

    override fun setSelected(isSelected: Boolean) {
        selected = isSelected
        if (isSelected) {
            titleView.setTextColor(ContextCompat.getColor(activity, selectedColor ?: R.color.D_HardGray))
            // Selection changes both color and weight: selected is bold with selectedColor,
            // unselected is normal with normalColor.
            titleView.setTypeface(null, Typeface.BOLD)
        } else {
            titleView.setTextColor(ContextCompat.getColor(activity, normalColor ?: R.color.D_Gray1))
            titleView.setTypeface(null, Typeface.NORMAL)
        }
    }


    fun setIconVisible(isVisible : Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden icon takes no space in the tab layout.
        iconView.visibility = if (isVisible) View.VISIBLE else View.GONE

    }
}
