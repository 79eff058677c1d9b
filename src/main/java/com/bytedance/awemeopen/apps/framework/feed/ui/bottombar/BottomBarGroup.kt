/*
 * Empty FeedGroupState subclass returned by BottomBarContainer.createGroup.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.bottombar

import com.bytedance.awemeopen.apps.framework.feed.slide.framework.group.FeedGroupState

class BottomBarGroup : FeedGroupState() {

}
