/*
 * Page context that compares and hashes by the wrapped page alone, so wrappers of one page are
 * equal.
 */
package com.bytedance.sdk.bytebridge.flutter.context

import com.bytedance.sdk.bytebridge.base.context.BridgeContext2

open class FlutterPageContext(
    private val page: Any,
) : BridgeContext2 {

    override fun equals(other: Any?): Boolean {
        return other is FlutterPageContext && page == other.page
    }

    override fun hashCode(): Int {
        return page.hashCode()
    }
}
