/*
 * Holds one tab's operations-configured look: the tab type it targets, red-dot offsets for the
 * selected and unselected states, label text and colors, bitmap icons and optional Lottie JSON.
 * BaseTabItem gets instances from TabResManager and applies one only when tabType equals its own
 * getTabType().
 */
package com.garnomex.biz.stage.main.tab

import android.graphics.Bitmap
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TabStyle(
        var tabType: Int? = null,
        var selectedRedDotOffsetX: Int = 0,
        var selectedRedDotOffsetY: Int = 0,
        var unselectedRedDotOffsetX: Int = 0,
        var unselectedRedDotOffsetY: Int = 0,
        var displayName: String? = "",
        var selectedBitmap: Bitmap? = null,
        var unselectedBitmap: Bitmap? = null,
        var textSelectedColor: Int = 0,
        var textUnselectedColor: Int = 0,
        var lottieJsonStr: String? = "",
        var uniqueKey: String? = null // lottieKey
) {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun toString(): String {
        // If a patch set in patchRedirect supports this method, the string it returns is used in
        // place of the one built below.
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 12994)
        if (result.isSupported) return result.result as String
        return "TabStyle(tabType=$tabType, " +
                "selectedRedDotOffsetX=$selectedRedDotOffsetX, " +
                "selectedRedDotOffsetY=$selectedRedDotOffsetY, " +
                "unselectedRedDotOffsetX=$unselectedRedDotOffsetX, " +
                "unselectedRedDotOffsetY=$unselectedRedDotOffsetY, " +
                "displayName=$displayName, " +
                "selectedBitmap=$selectedBitmap, " +
                "unselectedBitmap=$unselectedBitmap, " +
                "textSelectedColor=$textSelectedColor, " +
                "textUnselectedColor=$textUnselectedColor, " +
                "lottieJsonStr=$lottieJsonStr)"
    }
}
