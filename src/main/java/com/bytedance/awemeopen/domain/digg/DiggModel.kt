/*
 * Holds the item fields the like checks read, plus the server-side like count.
 */
package com.bytedance.awemeopen.domain.digg

class DiggModel(
    var awemeId: String,
    var isLike: Boolean
) {
    var authorId: String? = null
    var visibility = 0
    var friendStatus = 0
    var count: Long = 0
}
