/*
 * Four mutable permission toggles for a post, each false until set.
 */
package com.garnomex.biz.publish.component.model

class PublishSwitches {
    var isAllowDownload = false
    var isAllowReward = false
    var isAllowShare = false
    var isAllowComment = false
}
