/*
 * Mutable publish options where every flag starts false and source starts as "none".
 */
package com.garnomex.biz.publish.component.model

class PublishFlags {
    var isAllowRepost: Boolean = false
    var isSyncToFeed = false
    var isShowTips: Boolean = false
    var source: String? = "none"
}
