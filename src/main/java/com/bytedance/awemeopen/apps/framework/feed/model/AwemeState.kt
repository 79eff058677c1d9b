/*
 * Mutable holder pairing an Aweme with an index that defaults to -1 and a flag that defaults to
 * false.
 */
package com.bytedance.awemeopen.apps.framework.feed.model

import com.bytedance.awemeopen.bizmodels.feed.Aweme

open class AwemeState(aweme: Aweme) {
    var aweme: Aweme = aweme

    /** The mix feed's form. */
    fun aweme() = aweme
    var index = -1
    var flag = false
}
