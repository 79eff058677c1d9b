/*
 * Creates and shows menu popups in one of two shapes: a full-width sheet at the bottom or a
 * full-height panel at the right edge. createPopupWindow builds a ScreenCompatPopupWindow sized
 * and animated for the given orientation. showPopup, showPopupAt and showPopupWithOrientation then
 * choose the placement, apply an optional width or height cap, and display the window over the
 * anchor. Building and showing each decide the shape from their own arguments, so mismatched
 * orientation values can give, for example, a full-height window placed at the bottom.
 */
package com.garnomex.commonbiz.video.ui.widget

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.garnomex.commonbiz.video.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.DeviceIdUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object PopupWindowHelper {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * @param anchorview 不为空时作为弹窗的内容视图
     */
    @JvmOverloads
    fun createPopupWindow(orientation: Int, anchorview: View? = null): PopupWindow {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(orientation, anchorview), this, changeQuickRedirect, false, 21556)
        if (proxy.isSupported) {
            return proxy.result as PopupWindow
        }
        // Always uses the SIDE style and the D_Black60 background, so the shape depends only on
        // orientation.
        return buildPopupWindow(
                orientation, ScreenCompatPopupWindow.PopOrientation.SIDE, anchorview,
                App.context().resources.getColor(R.color.D_Black60)
        )
    }

    private fun buildPopupWindow(orientation: Int, popOrientation: ScreenCompatPopupWindow.PopOrientation, anchorview: View?, backGroundColor: Int): PopupWindow {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(orientation, popOrientation, anchorview, backGroundColor), this, changeQuickRedirect, false, 21552)
        if (proxy.isSupported) {
            return proxy.result as PopupWindow
        }
        // Orientation 2 or a BOTTOM style gives a full-width sheet as tall as its content;
        // anything else gives a panel as wide as its content and full height, e.g. orientation 1
        // with SIDE gives the panel.
        val menu = if (2 == orientation || popOrientation == ScreenCompatPopupWindow.PopOrientation.BOTTOM) {
            ScreenCompatPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.animationStyle = R.style.menu_animation
            }
        } else {
            ScreenCompatPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).also {
                it.animationStyle = R.style.choose_area_code_dialog_animation
            }
        }
        menu.setLevel(orientation)
        menu.setOrientation(popOrientation)
        menu.setBackgroundDrawable(ColorDrawable(backGroundColor))
        // Outside touches are enabled and the window is focusable with a background set, so a
        // touch outside the window dismisses it.
        menu.isOutsideTouchable = true
        menu.isFocusable = true
        // Without anchorview no content view is set here, and the caller has to set one before
        // showing.
        anchorview?.let { menu.contentView = it }
        // Lets a text field in the content open the keyboard, which resizes the popup instead of
        // covering it.
        menu.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        menu.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        return menu
    }


    fun showPopup(popupWindow: PopupWindow, popOrientation: Int, anchor: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(popupWindow, popOrientation, anchor), this, changeQuickRedirect, false, 21557).isSupported) {
            return
        }
        // Same as showPopupAt with no height cap.
        showPopupAt(popupWindow, popOrientation, anchor)
    }

    fun showPopupAt(popupWindow: PopupWindow, popOrientation: Int, anchor: View, maxHeight: Int = -1) {
        if (PatchProxy.proxy(arrayOf<Any?>(popupWindow, popOrientation, anchor, maxHeight), this, changeQuickRedirect, false, 21554).isSupported) {
            return
        }
        // Passes maxHeight only when popOrientation 2 takes the bottom path, so no width cap applies from here.
        showPopupWithOrientation(popupWindow, popOrientation, ScreenCompatPopupWindow.PopOrientation.SIDE, anchor, if (2 == popOrientation) maxHeight else -1)
    }

    fun showPopupWithOrientation(popupWindow: PopupWindow, popOrientation: Int, orientation: ScreenCompatPopupWindow.PopOrientation, anchor: View, maxWidthOrHeight: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(popupWindow, popOrientation, orientation, anchor, maxWidthOrHeight), this, changeQuickRedirect, false, 21555).isSupported) {
            return
        }
        // Set here as well, so windows not built by buildPopupWindow also take focus.
        popupWindow.isFocusable = true

        val contentView = popupWindow.contentView
        // The side path needs both a popOrientation other than 2 and a non-BOTTOM style; if either
        // fails, the bottom path runs.
        if (2 != popOrientation && orientation != ScreenCompatPopupWindow.PopOrientation.BOTTOM) {
            (popupWindow as? ScreenCompatPopupWindow)?.setPopCenter(popOrientation)

            // The cap only narrows an explicit width: a WRAP_CONTENT width of -2 is never above a
            // positive cap such as 600, so it stays as built.
            if (maxWidthOrHeight > 0 && popupWindow.width > maxWidthOrHeight) {
                popupWindow.width = maxWidthOrHeight
            }

            popupWindow.animationStyle = R.style.choose_area_code_dialog_animation
            // x = anchor.right - measured width aligns the popup's right edge with the anchor's,
            // e.g. 1080 - 400 = 680. Before measurement the width is 0, so the window first opens
            // at x 1080 and is moved once layout has run.
            if (DeviceIdUtils.isManualPositionNeeded()) {
                popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchor.right - contentView.measuredWidth, 0)
                if (contentView.measuredWidth == 0) { // 内容宽度尚未测量时，布局完成后再更新位置
                    contentView.post { updatePopupPosition(popupWindow, anchor, contentView) }
                }
            } else {
                // Otherwise the right gravity places the window against the right edge with no
                // offset.
                popupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0)
            }


        } else {
            (popupWindow as? ScreenCompatPopupWindow)?.setPopCenter(popOrientation)


            // On the bottom path maxWidthOrHeight caps the height, again only when the current
            // height is larger.
            popupWindow.animationStyle = R.style.menu_animation
            if (maxWidthOrHeight > 0 && popupWindow.height > maxWidthOrHeight) {
                popupWindow.height = maxWidthOrHeight
            }
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun updatePopupPosition(popupWindow: PopupWindow, anchor: View, contentView: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(popupWindow, anchor, contentView), null, changeQuickRedirect, true, 21558).isSupported) {
            return
        }
        // Recomputes x with the width measured after layout; the negative width and height leave
        // the size unchanged, so only the position moves, with y staying 0.
        popupWindow.update(anchor.right - contentView.measuredWidth, 0, -2, -1)
    }
}
