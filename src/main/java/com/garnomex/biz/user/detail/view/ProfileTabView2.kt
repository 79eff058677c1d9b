/*
 * Builds a profile tab made of a title and an arrow icon, with a dropdown for choosing between all
 * activity and posts only. createView inflates the layout and must run before setSelected, because
 * title, icon and view are lateinit. While the tab is selected, a touch release opens a lazily
 * built bottom list dialog. Picking an item calls setExpanded, which changes the title text,
 * reports real changes through onChange and closes the dialog. The icon turns to 180 degrees when
 * the dialog opens and turns back from the dialog's dismiss listener, so both turns stay paired.
 */
package com.garnomex.biz.user.detail.view

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnomex.biz.user.R
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.dialog.bottom.BottomListDialog
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.util.WidgetUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * onChange receives the new expanded value, and only when the user's choice differs from the
 * current one.
 */
class ProfileTabView2(private val activity: Activity, private val isMe: Boolean, private val onChange: (Boolean) -> Unit) : TabView {
    private lateinit var view: View
    private lateinit var title: TextView
    private lateinit var icon: VectorImageView
    /**
     * Mirrors the last setSelected call; the touch listener reads it to decide whether to consume
     * touches and open the dropdown.
     */
    private var selected: Boolean = false

    /**
     * False shows the user_post title and true shows user_activity; it starts false, so a new tab
     * reads as posts only.
     */
    private var expanded: Boolean = false

    /**
     * Both colors are used as color resource ids, not color values; when null, the active color
     * falls back to D_P50 and the inactive color to D_Gray.
     */
    var activeColor: Int? = null
    var inactiveColor: Int? = null
    var rotationValue: Float? = null

    /**
     * Read once when the tab is constructed, so a later change to the structure setting does not
     * affect this instance; it chooses the layout and whether selection bolds the title.
     */
    private val isNewLayout = NewUserStructureHolder.getNewUserStructure() == 1

    override fun createView(parent: ViewGroup): View {
        val proxy = PatchProxy.proxy(arrayOf<Any>(parent), this, changeQuickRedirect, false, 13953)
        if (proxy.isSupported) {
            return proxy.result as View
        }
        val layout = if (isNewLayout) R.layout.user_detail_tab_new else R.layout.user_detail_tab_like
        view = LayoutInflater.from(activity).inflate(layout, parent, false).apply {
            title = findViewById(R.id.title)
            icon = findViewById<VectorImageView>(R.id.icon)
        }
        // Must come after view is assigned above, since the listener is attached to that view.
        bindTouchListener()
        return view
    }

    private fun bindTouchListener() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13952).isSupported) {
            return
        }
        // While this tab is selected, touches are consumed and a release opens the dropdown
        view.setOnTouchListener { v, event ->
            val proxy = PatchProxy.proxy(arrayOf<Any>(this, v, event), null, changeQuickRedirect, true, 13958)
            if (proxy.isSupported) {
                return@setOnTouchListener proxy.result as Boolean
            }
            // Only the release is acted on, so one tap opens the dialog once and not on the down
            // or move events.
            if (selected && event.action == MotionEvent.ACTION_UP) {
                showDropdown()
            }
            // When not selected this returns false, which leaves the touch unconsumed so the
            // view's normal handling still receives it.
            return@setOnTouchListener selected
        }
    }

    /**
     * The caller must call createView first; title and icon are lateinit and would throw if
     * accessed before inflation.
     */
    override fun setSelected(selected: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(selected), this, changeQuickRedirect, false, 13951).isSupported) {
            return
        }
        this.selected = selected
        if (selected) {
            title.setTextColor(ContextCompat.getColor(activity,
                activeColor ?: R.color.D_P50))
            icon.visibility = View.VISIBLE
            (R.drawable.d_ic_sys_spread_new).let {
                icon.setImageDrawable(WidgetUtil.getDrawable(it, activeColor ?: R.color.D_P50))
            }
        } else {
            title.setTextColor(ContextCompat.getColor(activity,
                inactiveColor ?: R.color.D_Gray))
            // INVISIBLE keeps the icon's space in the layout, so the title does not shift between
            // the selected and unselected states.
            icon.visibility = View.INVISIBLE
        }

        if(isNewLayout){
            title.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }

        // Redraws the title from the current expanded value, so a selection change never shows a
        // stale label.
        updateTitle()
    }


    /**
     * Built on the first dropdown request and reused afterward, so its items and dismiss listener
     * are attached only once.
     */
    private var dropdownDialog: BottomListDialog? = null

    private fun updateTitle() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13949).isSupported) {
            return
        }
        title.text = activity.getString(if (expanded) R.string.user_activity else R.string.user_post)
    }

    private fun showDropdown() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13950).isSupported) {
            return
        }
        if (dropdownDialog == null) {

            val builder = BottomListDialog.BottomListBuilder(activity)
            // The first item selects all activity (expanded = true) and the second selects posts
            // only (expanded = false).
            builder.addItem(getShowAllLabel()) { v ->
                if (PatchProxy.proxy(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 13955).isSupported) {
                    return@addItem
                }
                setExpanded(true)
            }
            builder.addItem(getOnlyPostLabel()) { v ->
                if (PatchProxy.proxy(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 13954).isSupported) {
                    return@addItem
                }
                setExpanded(false)
            }

            dropdownDialog = builder.build()
            // This runs on every dismissal, whether it comes from picking an item or from closing
            // the dialog another way, so the icon always turns back.
            dropdownDialog!!.dialog.setOnDismissListener { dialog ->
                if (PatchProxy.proxy(arrayOf<Any>(this, dialog), null, changeQuickRedirect, true, 13961).isSupported) {
                    return@setOnDismissListener
                }
                rotateIconBack()
            }
        }

        dropdownDialog?.show()
        // The turn starts 100 ms after show and lasts 400 ms; rotateIconBack uses the same timing
        // to return to 0.
        icon.animate().rotation(180F).setStartDelay(100).setDuration(400).start()
    }

    private fun getOnlyPostLabel(): String {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13956)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        val label = activity.getString(R.string.user_show_only_post)
        // For the owner, the label's placeholder gets the me string as it is. For anyone else it
        // gets the user_others string with one space on each side.
        return String.format(label, if (isMe) activity.getString(R.string.me) else " " +
                activity.getString(R.string.user_others) + " ")
    }

    private fun getShowAllLabel(): String {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13957)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return activity.getString(R.string.user_show_all_activity)
    }

    private fun rotateIconBack() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13959).isSupported) {
            return
        }
        icon.animate().rotation(0F).setStartDelay(100).setDuration(400).start()
    }

    private fun setExpanded(expanded: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(expanded), this, changeQuickRedirect, false, 13960).isSupported) {
            return
        }
        // If the user picks the option that is already active, neither the title nor onChange is
        // touched; the dialog is still closed.
        if (this.expanded != expanded) {
            this.expanded = expanded
            updateTitle()
            onChange(expanded)
        }

        // Dismissing fires the dismiss listener set in showDropdown, which turns the icon back.
        dropdownDialog?.dismiss()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
