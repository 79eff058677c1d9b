/*
 * Runtime-retained annotation that holds the view type numbers, which equal the index values
 * CommentAdapter reads.
 */
package com.bytedance.awemeopen.apps.framework.comment.view

@Retention(AnnotationRetention.RUNTIME)
annotation class CommentViewType {

    companion object {
        const val TYPE_COMMENT = 1
        const val TYPE_REPLY = 2

        const val TYPE_REPLY_BUTTON = 11
    }
}
