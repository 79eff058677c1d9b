package com.bytedance.awemeopen.apps.framework.feed.slide.framework.group

/**
 * The state one group of a feed page keeps; each group's state adds its own fields.
 */
open class FeedGroupState
