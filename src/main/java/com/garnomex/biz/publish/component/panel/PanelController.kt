/*
 * Coordinates the soft keyboard with a bottom panel that shows custom views where the keyboard
 * would be. The controller holds the activity weakly, a content view used for keyboard calls, and
 * a PanelManager built in attachPanel. showInPanel, hidePanel, release and keyboard events all go
 * through that manager, so attachPanel must run first or the lateinit access throws. A keyboard
 * listener created at construction routes show and hide events through the companion into
 * handleKeyboardState, which resizes the placeholder and closes any open panel. The listener added
 * to the manager hides the keyboard when a panel opens and sets the panel view's visibility.
 */
package com.garnomex.biz.publish.component.panel

import android.app.Activity
import android.view.View
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.garnomex.biz.publish.callback.EnterExitListener
import com.garnomex.biz.publish.component.keyboard.KeyboardUtils
import com.garnomex.biz.publish.component.widget.BottomPanelView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.lang.ref.WeakReference

class PanelController(activity: Activity) {

    private var contentView: View? = null
    /**
     * Held weakly so the controller does not keep the activity alive; once it has been cleared,
     * attachPanel does nothing.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Assigned only in attachPanel.
     */
    private lateinit var mPanelManager: PanelManager
    /**
     * Created by registerKeyboardListener during init and exposed through getKeyboardListener;
     * setKeyboardListener can replace it.
     */
    private var keyboardListener: KeyboardUtil.OnKeyboardShowingListener? = null

    init {
        this.activityRef = WeakReference<Activity>(activity)
        registerKeyboardListener()
    }

    fun getContentView(): View? {
        return contentView
    }

    fun setContentView(contentView: View?) {
        this.contentView = contentView
    }

    fun setKeyboardListener(keyboardListener: KeyboardUtil.OnKeyboardShowingListener?) {
        this.keyboardListener = keyboardListener
    }

    fun getKeyboardListener(): KeyboardUtil.OnKeyboardShowingListener? {
        return keyboardListener
    }

    /**
     * 绑定面板View
     */
    fun attachPanel(panel: BottomPanelView) {
        if (PatchProxy.proxy(arrayOf(panel), this, changeQuickRedirect, false, 10288).isSupported) {
            return
        }

        // If the activity is gone, nothing runs and mPanelManager stays uninitialized.
        activityRef?.get()?.apply {
            mPanelManager = PanelManager(this, panel)
            mPanelManager.addListener(object : EnterExitListener {
                override fun onEnter() {
                }

                override fun onEnterAt(position: Int) {
                    if (PatchProxy.proxy(arrayOf(position), this, changeQuickRedirect, false, 10283).isSupported) {
                        return
                    }
                    // Runs before a new panel view is shown; contentView must already be set, or
                    // the !! throws.
                    KeyboardUtils.hideSoftKeyboard(contentView!!)
                }

                override fun onExit() {
                    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10282).isSupported) {
                        return
                    }
                    // Runs after the manager closes its panel, hiding the whole panel view.
                    if (panel.visibility == View.VISIBLE) {
                        panel.visibility = View.GONE
                    }
                }

                override fun onExitAt(position: Int) {
                    if (PatchProxy.proxy(arrayOf(position), this, changeQuickRedirect, false, 10281).isSupported) {
                        return
                    }
                    // Runs after a panel view is added, making sure the panel view is visible.
                    if (panel.visibility != View.VISIBLE) {
                        panel.visibility = View.VISIBLE
                    }

                }
            })
        }
    }

    /**
     * 显示面板内容View
     */
    fun showInPanel(view: View, position: Int) {
        if (PatchProxy.proxy(arrayOf(view, position), this, changeQuickRedirect, false, 10289).isSupported) {
            return
        }
        // Replaces the panel content with view; see PanelManager.onItemAction for the order of
        // steps.
        mPanelManager.onItemAction(view, position)
    }

    /**
     * 隐藏面板
     */
    fun hidePanel() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10290).isSupported) {
            return
        }
        // The manager's onShow is its close path: it removes the panel content and hides the
        // scroll view if it is open.
        mPanelManager.onShow()
    }

    fun release() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10292).isSupported) {
            return
        }
        mPanelManager.onHide()
    }

    /**
     * 注册键盘监听
     */
    private fun registerKeyboardListener() {
        // Only creates and stores the listener; each event passes this controller and the flag to
        // onKeyboardStateChanged.
        keyboardListener = KeyboardUtil.OnKeyboardShowingListener { isShowing -> onKeyboardStateChanged(this@PanelController, isShowing) }
    }

    private fun handleKeyboardState(isShowing: Boolean) {
        if (PatchProxy.proxy(arrayOf(isShowing), this, changeQuickRedirect, false, 10291).isSupported) {
            return
        }
        // With the keyboard shown and the placeholder visible, the placeholder is matched to the
        // keyboard, e.g. placeholder 0 and keyboard 800 px gives setPanelHeight(800); equal
        // heights skip the update. Any open panel is then closed.
        if (isShowing) {
            val keyboardHeight = KeyboardUtils.getKeyboardHeight()
            if (mPanelManager.placeHolderView.visibility == View.VISIBLE) {
                if (mPanelManager.placeHolderView.height != keyboardHeight) {
                    setPanelHeight(keyboardHeight)
                }
            }
            mPanelManager.onShow()
            closeKeyboardWithContext()
        } else {
            // When the keyboard hides, it is hidden on contentView and the placeholder collapses
            // to 0.
            closeKeyboard()
            setPanelHeight(0)
        }
    }

    private fun closeKeyboardWithContext() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10284).isSupported) {
            return
        }
        if (contentView != null) {
            KeyboardUtils.showSoftKeyboard(contentView!!.context, contentView!!)

        }
    }

    private fun closeKeyboard() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10287).isSupported) {
            return
        }
        // A null contentView skips the call instead of throwing.
        if (contentView != null) {
            KeyboardUtils.hideSoftKeyboard(contentView!!)
        }
    }

    private fun setPanelHeight(height: Int) {
        if (PatchProxy.proxy(arrayOf(height), this, changeQuickRedirect, false, 10285).isSupported) {
            return
        }
        mPanelManager.updatePlaceHolderHeight(height)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Static entry used by the keyboard listener; it has its own PatchProxy guard before it
         * reaches the instance method.
         */
        private fun onKeyboardStateChanged(controller: PanelController, show: Boolean) {
            if (PatchProxy.proxy(arrayOf(controller, show), null, changeQuickRedirect, true, 10286).isSupported) {
                return
            }
            controller.handleKeyboardState(show)
        }
    }
}
