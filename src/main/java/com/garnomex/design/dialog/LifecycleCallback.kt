/*
 * Optional hooks for dialog create, start and stop; each does nothing by default.
 */
package com.garnomex.design.dialog

import android.os.Bundle

interface LifecycleCallback {
    fun onCreate(savedInstanceState: Bundle?) {
    }

    fun onStart() {
    }

    fun onStop() {
    }
}
