package com.calvito.bcywebview.biz.main.mineinfo.collection.menu

import com.garnomex.biz.base.R
import com.garnomex.commonbiz.menu.item.MenuEntry
import com.garnomex.commonbiz.menu.item.MenuItem2

class CollectionMenu {
    companion object {
        /**
         * Menu entries carry these values as their type, and handlers dispatch on them.
         */
        const val TYPE_EDIT = 101
        const val TYPE_REMOVE = 102
        const val TYPE_CLOSE = 103
        const val TYPE_DELETE = 104
        const val TYPE_SORT = 107
        @JvmField
        val editItem = MenuEntry(TYPE_EDIT, R.string.collection_more_edit, R.drawable.d_ic_activities_edit)
        @JvmField
        val sortItem = MenuEntry(TYPE_SORT, R.string.collection_more_sort, R.drawable.d_ic_activities_collection_sort)
        @JvmField
        val removeItem = MenuEntry(TYPE_REMOVE, R.string.collection_more_remove, R.drawable.d_ic_activities_collection_edit)
        @JvmField
        val closeItem = MenuEntry(TYPE_CLOSE, R.string.collection_more_close, R.drawable.d_ic_activities_finish)
        // Reopening uses the same action type as closing
        @JvmField
        val reopenItem = MenuEntry(TYPE_CLOSE, R.string.collection_more_reopen, R.drawable.d_ic_activities_finish_active)
        @JvmField
        val deleteItem = MenuEntry(TYPE_DELETE, R.string.collection_more_delete, R.drawable.d_ic_activities_empty)
        /**
         * Its type is the literal 5, outside the 101–107 constants above, so handlers must match
         * 5.
         */
        /** Follow and unfollow, offered to a visitor on the older detail page (ids 105, 106). */
        @JvmField
        val followItem = MenuEntry(105, R.string.follow, R.drawable.d_ic_activities_follow)
        @JvmField
        val unfollowItem = MenuEntry(106, R.string.circle_cancel_follow, R.drawable.d_ic_activities_unfollow)
        @JvmField
        val copyLinkItem = MenuEntry(5, R.string.share_plat_copy_link, R.drawable.d_ic_activities_copy)
        /**
         * Offered to everyone on the newer detail page; it carries no id of its own, so no handler
         * of the page takes it.
         */
        @JvmField
        val reportItem = MenuEntry(MenuItem2.NO_ID, R.string.report, R.drawable.d_ic_activities_report)
    }
}
