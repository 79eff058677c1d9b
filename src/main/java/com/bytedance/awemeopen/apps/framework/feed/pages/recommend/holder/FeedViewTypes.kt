/*
 * Declares three integer view-type constants for feed items, numbered 1 to 3.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.holder

public class FeedViewTypes {
    companion object {
        public const val TYPE_FIRST = 1
        public const val TYPE_SECOND = 2
        public const val TYPE_THIRD = 3
    }
}
