/*
 * A class with no members or state, so only its type carries meaning.
 */
package com.garnomex.commonbiz.service.feed.event

class FeedPlaceholder
