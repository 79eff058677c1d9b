/*
 * Holds a fixed share code returned by getShareCode, plus two private key strings.
 */
package com.garnomex.biz.message.cmc

object ShareConstants {
private val shareCode = 11000

fun getShareCode (): Int {
    return shareCode
}

private const val shareUserKey = "key_share_user"

private const val shareUserIdKey = "id_share_user"
}
