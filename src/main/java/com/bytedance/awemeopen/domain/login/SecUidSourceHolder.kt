/*
 * Holds one lateinit function of a UserInfoCallback and a String; reading it before it is assigned
 * throws.
 */
package com.bytedance.awemeopen.domain.login

import com.bytedance.awemeopen.domain.user.UserInfoCallback

class SecUidSourceHolder {
    lateinit var secUidSource: (UserInfoCallback, String) -> Unit
}
