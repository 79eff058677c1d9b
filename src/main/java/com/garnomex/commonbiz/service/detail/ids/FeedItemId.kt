/*
 * Wraps a non-null feed item id string in its own type.
 */
package com.garnomex.commonbiz.service.detail.ids

class FeedItemId(val itemId: String) {
}
