/*
 * Filter that accepts every TextExtraStruct; bindTextExtras never passes it, only applyTextExtras.
 */
package com.bytedance.awemeopen.apps.framework.feed.desc

import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct

object AcceptAllFilterSecond : MentionTextView.TextExtraFilter {
    override fun accept(struct: TextExtraStruct) = true
}
