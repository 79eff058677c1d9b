/*
 * Carries the invitation on/off flag from a JSON "value" field, or null.
 */
package com.garnomex.biz.user.setting

import com.google.gson.annotations.SerializedName

class InvitationState {
    @SerializedName("value")
    var switchValue: Boolean? = null
}
