/*
 * Keeps one BdTuringAccountAuth, set up with App.context() on first access.
 */
package com.garnomex.commonbiz.auth.account

import com.garnomex.lib.base.App

object AccountHolder {

    private val verifier: BdTuringAccountAuth = BdTuringAccountAuth().apply {
        a(App.context())
    }

    fun getVerifier(): BdTuringAccountAuth = verifier
}
