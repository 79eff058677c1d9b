/*
 * Wraps a nullable item id string in its own type.
 */
package com.garnomex.commonbiz.service.detail.ids

class ItemId(val itemId: String?) {
}
