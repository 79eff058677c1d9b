/*
 * Callback for a finished load, carrying a path and a color that may be null.
 */
package com.garnomex.biz.stage.main.tab

interface LoadFinishListener {
    fun onLoadFinish(path: String?, color: Int?)
}
