/*
 * Manages the views of a BottomPanelView: a scroll view holding a container for the active panel
 * content, and a placeholder whose height follows the keyboard. onItemAction opens a panel by
 * replacing the container's content with a view sized to the keyboard height, and onShow closes
 * it. Both wrap the change in listener notifications in a fixed order. Listeners added through
 * addListener are called in insertion order; PanelController adds one in attachPanel.
 */
package com.garnomex.biz.publish.component.panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.garnomex.biz.publish.callback.EnterExitListener
import com.garnomex.biz.publish.callback.PanelListener
import com.garnomex.biz.publish.component.keyboard.KeyboardUtils
import com.garnomex.biz.publish.component.widget.BottomPanelView
import com.garnomex.biz.publish.media.NotchUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 控制面板
 */
class PanelManager(private val context: Context, var panel: BottomPanelView) : PanelListener {
    /**
     * Notified in insertion order; duplicates are kept, so adding the same listener twice calls it
     * twice.
     */
    var callbacks: MutableList<EnterExitListener> = ArrayList()
    /**
     * These view references are read from panel once at construction; assigning a new panel later
     * does not refresh them.
     */
    var panelScrollView: ScrollView = panel.panelScrollView
    var placeHolderView: View = panel.placeHolderView
    var panelContainer: LinearLayout = panel.panelContainer

    override fun addListener(callback: EnterExitListener) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 10306).isSupported) {
            return
        }
        callbacks.add(callback)
    }

    override fun removeListener(callback: EnterExitListener) {
        if (PatchProxy.proxy(arrayOf(callback), this, changeQuickRedirect, false, 10303).isSupported) {

        }
    }

    override fun onHide() {
    }

    override fun onShow() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10296).isSupported) {
            return
        }
        //关闭面板
        if (panelScrollView.visibility == View.VISIBLE) {
            notifyPanelClosing()
            panelContainer.removeAllViews()
            panelScrollView.visibility = View.GONE
            notifyPanelClosed()
        }
    }

    override fun onItemAction(view: View, position: Int) {
        if (PatchProxy.proxy(arrayOf(view, position), this, changeQuickRedirect, false, 10304).isSupported) {
            return
        }
        // Order: listeners get onEnterAt before the swap, then the old content is removed, the
        // view added and the scroll view shown, and only then onExitAt.
        notifyPanelOpening(position)
        panelContainer.removeAllViews()
        // One LayoutParams of full width and keyboard height is shared by the added view and the
        // scroll view, e.g. an 800 px keyboard gives both a height of 800.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, KeyboardUtils.getKeyboardHeight())
        panelContainer.addView(view, layoutParams)
        panelScrollView.layoutParams = layoutParams
        panelScrollView.visibility = View.VISIBLE
        notifyPanelOpened(position)
    }

    /**
     * 更新placeHolder
     */
    fun updatePlaceHolderHeight(height: Int) {
        if (PatchProxy.proxy(arrayOf(height), this, changeQuickRedirect, false, 10301).isSupported) {
            return
        }
        // When the NotchUtils check returns true, the placeholder gets height 0 whatever was
        // requested; otherwise it takes height as given, so a request of 0 also collapses it.
        val h = if (NotchUtils.isVivoNotchSupported()) {
            0
        } else {
            height
        }
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
        placeHolderView.layoutParams = layoutParams
    }

    private fun notifyPanelOpening(position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 10293).isSupported) {
            return
        }
        for (callback in callbacks) {
            callback.onEnterAt(position)
        }
    }

    private fun notifyPanelOpened(position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 10302).isSupported) {
            return
        }
        for (callback in callbacks) {
            callback.onExitAt(position)
        }
    }

    private fun notifyPanelClosing() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10297).isSupported) {
            return
        }
        for (callback in callbacks) {
            callback.onEnter()
        }
    }

    private fun notifyPanelClosed() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10294).isSupported) {
            return
        }
        for (callback in callbacks) {
            callback.onExit()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
