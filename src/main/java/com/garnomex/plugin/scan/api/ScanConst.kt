/*
 * Holds the scan result key string in one place, so every caller uses the same value.
 */
package com.garnomex.plugin.scan.api

object ScanConst {
    const val SCAN_RESULT = "result"
}
