package com.garnomex.biz.message.adapter

/**
 * Bcy.biz.message.adapter
 * 用于插到新会话列表末尾的特殊Data
 */
data class MessageBottomData(
        val isMessageEmpty: Boolean = true
)
