/*
 * Fixed integer codes for comment listing, replying, deleting and reporting.
 */
package com.garnomex.commonbiz.service.detail

/**
 * 评论常量
 *
 */
object CommentConstants {
    const val REQ_COMMENT_LIST = 17//评论列表
    const val REQ_COMMENT_REPLY = 19
    const val REQ_COMMENT_DELETE = 25
    const val REQ_COMMENT_REPORT = 32
}
