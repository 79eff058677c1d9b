/*
 * Holds a one-way privacy-agreement flag that starts false and is never cleared once set.
 */
package com.bytedance.timon.ruler.adapter

object PrivacyState {
    private var privacyAgreed = false
    fun setPrivacyAgreed() {
        privacyAgreed = true
    }

    fun isPrivacyAgreed() = privacyAgreed
}
