/*
 * Holds the integer read from the JSON key verified_status; it is 0 when the object is constructed
 * without an argument.
 */
package com.garnomex.biz.user.cert

import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName

data class VerifiedStatus(

	@SerializedName("verified_status")
	var verifiedStatus: Int = 0
) {
    companion object {
        @kotlin.jvm.JvmField
        var redirect: ChangeQuickRedirect? = null
    }
}
