/*
 * Declares an internal class extending s, adding no members of its own.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.s

internal class FeedLikeAnimateConfig : s()
