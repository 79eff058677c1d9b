/*
 * Holds a tab's fixed name, type and resource ids, plus badge and secondary text that can be
 * changed.
 */
package com.garnomex.biz.stage.main.tab

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TabConfig (val name: String, val type: Int, val selectedIcon: Int, val unselectedIcon: Int, val animRes: Int) {

    var badgeText: String = ""
        set(value) {
            // Before storing, each setter passes the value to PatchProxy.proxy along with the
            // shared quickRedirect. If the result reports isSupported, the setter returns and the
            // old value stays in place.
            if (PatchProxy.proxy(arrayOf<Any>(value), this, quickRedirect, false, 12955)!!.isSupported) {
                return
            }

            field = value
        }

    var secondaryText = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, quickRedirect, false, 12956)!!.isSupported) {
                return
            }

            field = value
        }

    companion object {
        /**
         * Lives in the companion object, so every instance shares one redirect.
         */
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
