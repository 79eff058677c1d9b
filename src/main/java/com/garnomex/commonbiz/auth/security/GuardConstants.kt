/*
 * Holds the log tag, storage keys and fallback cold-start delay in milliseconds for the guard
 * security code.
 */
package com.garnomex.commonbiz.auth.security

internal object GuardConstants {
    const val TAG = "BcyGuard"
    const val KEY_POLICY_AGREED = "privacy_policy_agreed"
    const val FIRST_INSTALL_KEY = "bcy_guard_is_first_install"
    const val DEFAULT_COLD_START_DELAY_MS = 5000L
}
