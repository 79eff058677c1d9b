/*
 * Declares FeedUtils as an empty class with no members.
 */
package com.garnomex.biz.feed.main.base

class FeedUtils
