/*
 * A context with no data: all EmptyBridgeContext instances are equal and share one constant hash
 * code.
 */
package com.bytedance.sdk.bytebridge.base.context

class EmptyBridgeContext : BridgeContext2 {

    override fun equals(other: Any?): Boolean {
        return other != null && other is EmptyBridgeContext
    }

    override fun hashCode(): Int {
        return 1
    }

}
