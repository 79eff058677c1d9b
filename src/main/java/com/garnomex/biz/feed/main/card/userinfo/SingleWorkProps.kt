/*
 * Holds the feeds for SingleUserWorkBlock, which reads only the first three.
 */
package com.garnomex.biz.feed.main.card.userinfo

import com.garnomex.commonbiz.model.Feed

class SingleWorkProps {
    var feeds: List<Feed>? = null
}
