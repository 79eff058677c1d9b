/*
 * Record bubble needs an unexpired, match-donate-enabled activity and a new user.
 */
package com.bytedance.awemeopen.bizmodels.feed

val WelfareActivity.isRecordBubbleEnable: Boolean get() =
    (this.isMatchDonateEnable() == true && !this.isWelfareActivityExpired()
        && newMatchDonateUser == true)
