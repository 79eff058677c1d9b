package com.bytedance.awemeopen.domain.login

/**
 * How the SDK's login goes: the user confirms it, or the host's grant is enough.
 */
enum class LoginAuthStrategy {
    SDK_FORCE_USER_CONFIRM,
    HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM
}
