/*
 * Holds five values, gid, isMember, title, circleId and isChecking, in a data class whose equals,
 * hashCode and toString are written by hand. Each of the three methods first calls
 * PatchProxy.proxy with changeQuickRedirect. When the proxy reports isSupported, the method
 * returns its result; otherwise it runs its own field-by-field body.
 */
package com.garnomex.biz.item.groupask.state

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class GaskBottomData(
    val gid: String?,
    val isMember: Boolean,
    val title: String?,
    val circleId: String?,
    val isChecking: Boolean,
) {


    companion object {
        /**
         * There is one value for all instances, and JvmField exposes it to Java as a plain static
         * field.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(
            arrayOf(other),
            this,
            changeQuickRedirect,
            false,
            8575
        )
        // A supported proxy result skips everything below, including the identity check.
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) return true

        if (other !is GaskBottomData) return false

        // Fields are compared in declaration order, and the first mismatch returns false; two null
        // fields count as equal.
        if (gid != other.gid) return false
        if (isMember != other.isMember) return false
        if (title != other.title) return false
        if (circleId != other.circleId) return false
        if (isChecking != other.isChecking) return false

        return true
    }

    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            8574
        )
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // Hashes the same fields that equals compares, with null as 0 and booleans as 1 or 0. For
        // example, with only isMember true the result goes 0, 1, 31, 961, 29791.
        var result = gid?.hashCode() ?: 0
        result = 31 * result + (if (isMember) 1 else 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (circleId?.hashCode() ?: 0)
        result = 31 * result + (if (isChecking) 1 else 0)
        return result
    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            8577
        )
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return "GaskBottomData(gid=$gid, isMember=$isMember, title=$title, circleId=$circleId, isChecking=$isChecking)"
    }
}
