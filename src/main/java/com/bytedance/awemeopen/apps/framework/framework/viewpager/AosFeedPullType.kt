package com.bytedance.awemeopen.apps.framework.framework.viewpager

/**
 * Why a feed page is fetched; pullType is the value the feed request carries.
 */
enum class AosFeedPullType(val pullType: Int) {
    INIT_LOADING(0),
    PULL_TO_REFRESH(1),
    LOAD_MORE(2)
}
