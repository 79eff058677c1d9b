/*
 * Single-method callback that CommentRepository, DiggRepository and FeedRepository all extend.
 */
package com.bytedance.awemeopen.common.service.callback

interface ActionListener {
    /**
     * 一次操作全部完成
     */
    fun onComplete()
}
