/*
 * Implements a_2 with a check that always returns true for any context.
 */
package com.garnomex.commonbiz.auth.account

import android.content.Context
import com.ss.android.account.d.a_2

class DefaultAccountChecker : a_2 {
    override fun a(context: Context?): Boolean {
        return true
    }
}
