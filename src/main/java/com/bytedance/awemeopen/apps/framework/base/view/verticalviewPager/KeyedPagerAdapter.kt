/*
 * Extends PagerAdapter with a key per position and a key-equality test, so a pager can match items
 * across data changes.
 */
package com.bytedance.awemeopen.apps.framework.base.view.verticalviewPager

import androidx.viewpager.widget.PagerAdapter

abstract class KeyedPagerAdapter : PagerAdapter() {
    open fun getItemKey(position: Int): Any? {
        return position
    }

    open fun isSameItem(oldItemKey: Any?, newItemKey: Any?, oldPosition: Int, newPosition: Int): Boolean {
        // Null keys never match, not even two nulls.
        return oldItemKey != null && newItemKey != null && oldItemKey == newItemKey
    }
}
