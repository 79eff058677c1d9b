/*
 * Filter that accepts every TextExtraStruct, so no text extra is ever filtered out.
 */
package com.bytedance.awemeopen.apps.framework.feed.desc

import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct

object AcceptAllFilterFirst : MentionTextView.TextExtraFilter {
    override fun accept(struct: TextExtraStruct) = true
}
