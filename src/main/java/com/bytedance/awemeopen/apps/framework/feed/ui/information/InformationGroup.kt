/*
 * Group state carrying descExpandTopY, which stays unset until something assigns it.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.information

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.group.FeedGroupState

class InformationGroup : FeedGroupState() {
    lateinit var descExpandTopY: () -> Int
}
