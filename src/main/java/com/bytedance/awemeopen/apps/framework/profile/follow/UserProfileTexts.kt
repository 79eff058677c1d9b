/*
 * Holds three optional profile text values, reports whether the second and third are non-empty,
 * and can reset all three to null together.
 */
package com.bytedance.awemeopen.apps.framework.profile.follow

/**
 * 用户个人页的文本
 */
class UserProfileTexts {
    var firstValue: String? = null
        set(value) {
            field = value
        }

    var secondValue: String? = null
        set(value) {
            field = value
        }

    var thirdValue: String? = null
        set(value) {
            field = value
        }

    fun hasSecondValue(): Boolean {
        return !secondValue.isNullOrEmpty()
    }

    fun hasThirdValue(): Boolean {
        return !thirdValue.isNullOrEmpty()
    }

    /**
     * True when the second and third values are both null or empty; firstValue is never checked,
     * so a set first value alone still counts as no values.
     */
    fun hasNoValues() :Boolean {
        return !hasSecondValue() && !hasThirdValue()
    }

    fun clearAll() {
        firstValue = null
        secondValue = null
        thirdValue = null
    }
}
