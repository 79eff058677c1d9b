/*
 * Wraps a non-null comment item id string in its own type.
 */
package com.garnomex.commonbiz.service.detail.ids

class CommentItemId(val itemId: String) {
}
