/*
 * Pairs a profile page fragment's name with its pager tab index, printed under the
 * AosFragmentCreatedEvent label.
 */
package com.bytedance.awemeopen.apps.framework.profile.fragmentevent

/**
 * 用户详情页Fragment名称及其页签位置
 */
data class FragmentNameEvent(
    val fragmentName: String,
    val pagerIndex: Int
) {
    override fun toString(): String {
        return "AosFragmentCreatedEvent(fragmentName=$fragmentName, pagerIndex=$pagerIndex)"
    }
}
