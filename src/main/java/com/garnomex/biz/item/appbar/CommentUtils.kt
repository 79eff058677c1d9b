package com.garnomex.biz.item.appbar

import com.garnomex.biz.item.network.ItemDataCallback
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.text.TextUtils2

object CommentUtils {

@JvmStatic
fun isStatusVisible(complex: Complex): Boolean {
    // True when the status is not one of the success codes, meaning it should be shown.
    return !ItemDataCallback.successStatusCodes.contains(complex.status)
}

/**
 * 获取评论者角色
 */
@JvmStatic
fun getAuthorRole(itemAuthorId: String?, detailComment: DetailComment?): String {
    // Order matters: mutual follow (2) wins over being the host, and host wins over follow (1).
    // Otherwise the role is an empty string.
    return when {
        detailComment?.relation == 2 -> "friend"//用户间关系为相互关注
        TextUtils2.isNonEmptyEqual(detailComment?.uid, itemAuthorId) -> "host"
        //用户间关系为关注或其他关注关系
        detailComment?.relation == 1 -> "follow"
        else -> ""
    }
}

/**
 * A reply with no reply content is a plain comment on the answer: type 1; the others keep their type.
 */
@JvmStatic
fun processReplyList(replies: List<DetailComment>?) {
    replies?.forEach {
        if (android.text.TextUtils.isEmpty(it.replyCotent)) {
            it.type = 1
        }
    }
}
}
