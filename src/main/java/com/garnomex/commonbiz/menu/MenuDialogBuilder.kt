/*
 * Collects menu groups into one NestedMenuGroup and holds one click listener for all items. show
 * builds a new BottomMenuDialog with both each time it is called. Every setter returns the
 * builder, so calls can be chained.
 */
package com.garnomex.commonbiz.menu

import android.content.Context
import com.garnomex.commonbiz.menu.bottomsheet.BottomMenuDialog
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.item.MenuItemContainer
import com.garnomex.commonbiz.menu.item.NestedMenuGroup
import com.garnomex.lib.base.track.ITrackHandler

/**
 * Builds the bottom menu sheet: groups of items, one click handler for them all.
 */
class MenuDialogBuilder(private val context: Context) {
    private val groups = NestedMenuGroup()
    private var clickHandler: OnMenuItemClickListener? = null

    fun addItem(handler: OnMenuItemClickListener?): MenuDialogBuilder {
        // A later call replaces the earlier listener, and passing null removes it.
        clickHandler = handler
        return this
    }

    fun addItems(group: MenuItemContainer<MenuItem2>): MenuDialogBuilder {
        // Each call adds one group to the same NestedMenuGroup that show hands to the dialog.
        groups.addItem(group)
        return this
    }

    fun show(trackHandler: ITrackHandler?) {
        val dialog = BottomMenuDialog(context, true)
        dialog.setMenu(groups)
        dialog.setItemClickListener(clickHandler)
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun create(context: Context): MenuDialogBuilder = MenuDialogBuilder(context)
    }
}
