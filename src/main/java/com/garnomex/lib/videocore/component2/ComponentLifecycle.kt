/*
 * Callback contract that ComponentStateManager drives: onStart on recycle, onPause on clear,
 * onSaveState on resume.
 */
package com.garnomex.lib.videocore.component2

import android.os.Bundle

interface ComponentLifecycle {
    public fun onStart(state: Bundle)
    public fun onSaveState(state: Bundle)
    public fun onPause()
}
