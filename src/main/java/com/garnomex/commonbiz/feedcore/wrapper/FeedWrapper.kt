/*
 * Holds a single Feed, visible only inside this module, with no behaviour.
 */
package com.garnomex.commonbiz.feedcore.wrapper

import com.garnomex.commonbiz.model.Feed

internal class FeedWrapper(
    val feed: Feed
)
