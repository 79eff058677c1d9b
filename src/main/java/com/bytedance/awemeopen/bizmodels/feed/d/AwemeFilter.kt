/*
 * Stateless predicates over an Aweme: whether its type code is in a supported set or matches
 * particular codes, and whether it carries ad, risk-group or info-bar flags. Most accept a
 * nullable Aweme and answer false for null, while isInfoBarVisible answers true.
 */
package com.bytedance.awemeopen.bizmodels.feed.d

import com.bytedance.awemeopen.bizmodels.feed.Aweme

object AwemeFilter {
    /**
     * A null Aweme leaves through the elvis return as false; otherwise only the 21 listed codes
     * give true, so 2, 68 or 101 give false.
     */
    fun isSupportedType(aweme: Aweme?) = when (aweme?.awemeType ?: return false) {
        AwemeType.VALUE_0,
        AwemeType.VALUE_51,
        AwemeType.VALUE_52,
        AwemeType.VALUE_33,
        AwemeType.VALUE_1,
        AwemeType.VALUE_12,
        AwemeType.VALUE_30,
        AwemeType.VALUE_31,
        AwemeType.VALUE_34,
        AwemeType.VALUE_54,
        AwemeType.VALUE_53,
        AwemeType.VALUE_61,
        AwemeType.VALUE_109,
        AwemeType.VALUE_56,
        AwemeType.VALUE_55,
        AwemeType.VALUE_62,
        AwemeType.VALUE_66,
        AwemeType.VALUE_67,
        AwemeType.VALUE_59,
        AwemeType.VALUE_110,
        AwemeType.VALUE_117 -> true

        else -> false
    }

    fun isType101(aweme: Aweme) = aweme.awemeType == AwemeType.VALUE_101

    fun isType2Or68(aweme: Aweme) =
        aweme.awemeType == AwemeType.VALUE_2 || aweme.awemeType == AwemeType.VALUE_68


    /**
     * Type 68 alone is not enough; a story of type 68 gives false.
     */
    fun isUnsharedType68(aweme: Aweme?) = aweme != null &&
            aweme.awemeType == AwemeType.VALUE_68 &&
            !aweme.isStory

    fun hasAwemeFlag(aweme: Aweme?): Boolean {
        return aweme?.isAds == true
    }

    fun hasGroupFlagB(aweme: Aweme?): Boolean {
        return aweme?.riskInfos?.isGroupFlagB ?: false
    }

    fun hasGroupFlagA(aweme: Aweme?): Boolean {
        return aweme?.riskInfos?.isGroupFlagA ?: false
    }

    /**
     * A missing aweme, misc info or vpaInfo defaults to visible; otherwise infoBarType 0 hides the
     * bar and any other value, such as 3, shows it.
     */
    fun isInfoBarVisible(aweme: Aweme?): Boolean {
        val vpaInfo = aweme?.getParsedMiscInfo()?.vpaInfo
        if (vpaInfo != null) {
            val infoBarType = vpaInfo.infoBarType
            return infoBarType != 0
        }
        return true
    }
}
