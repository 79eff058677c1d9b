/*
 * Satisfies k with an a(Context) override that ignores its argument.
 */
package com.garnomex.commonbiz.updater

import android.content.Context
import com.ss.android.update.k

class NoopUpdateListener : k {

    override fun a(context: Context) {
    }
}
