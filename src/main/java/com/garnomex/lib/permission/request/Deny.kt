/*
 * Pairs a denied permission with its never-ask flag, printed as <permission : flag>.
 */
package com.garnomex.lib.permission.request

class Deny(var permission: String, var isNeverAsk: Boolean) {
    override fun toString(): String {
        return "<" + permission + " : " + isNeverAsk + ">"
    }
}
