/*
 * String key constants for the user gender and the gender-set flag.
 */
package com.garnomex.biz.user.register

object GenderKeys {
    const val USER_GENDER_KEY = "kv_key_user_gender"
    const val GENDER_SET_KEY = "kv_key_gender_set"
}
