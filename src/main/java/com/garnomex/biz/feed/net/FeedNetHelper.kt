/*
 * Declares an empty FeedNetHelper class with no members or behavior.
 */
package com.garnomex.biz.feed.net

class FeedNetHelper
