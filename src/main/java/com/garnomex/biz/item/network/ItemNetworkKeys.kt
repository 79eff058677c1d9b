/*
 * Defines shared constant names for the type, reason, search id and search type fields, plus one
 * integer result code.
 */
package com.garnomex.biz.item.network

object ItemNetworkKeys {
    const val TYPE_KEY = "type"
    const val REASON_KEY = "reason"
    const val SEARCH_ID_KEY = "search_id"
    const val SEARCH_TYPE_KEY = "search_type"
    const val RESULT_CODE = 510022
}
