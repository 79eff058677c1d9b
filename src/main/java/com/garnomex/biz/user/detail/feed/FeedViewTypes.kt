/*
 * Holds six view type ids, each taken from LibList.newVT() when the object is first used;
 * UserFeedAdapter maps feeds onto them.
 */
package com.garnomex.biz.user.detail.feed

import com.garnomex.lib.list.LibList

object FeedViewTypes {
    val noteViewType = LibList.newVT()
    val articleViewType = LibList.newVT()
    val videoViewType = LibList.newVT()
    val answerViewType = LibList.newVT()
    val repostViewType = LibList.newVT()
    val groupAskViewType = LibList.newVT()
}
