/*
 * Turns the integer login auth setting into a LoginAuthStrategy. Only 1 forces SDK user
 * confirmation. 2 and every other value, such as 0 or -1, give host grant with no secondary
 * confirmation.
 */
package com.bytedance.awemeopen.apps.framework.login

import com.bytedance.awemeopen.domain.login.LoginAuthStrategy

internal object LoginAuthStrategyMapper {
    /**
     * Maps the host's configured login auth value to a [LoginAuthStrategy].
     */
    fun getLoginAuthStrategy(config: Int): LoginAuthStrategy {
        return when (config) {
            1 -> LoginAuthStrategy.SDK_FORCE_USER_CONFIRM
            2 -> LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM
            else -> LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM
        }
    }
}
