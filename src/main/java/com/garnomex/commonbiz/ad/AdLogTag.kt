/*
 * Holder for a private log tag; its private constructor blocks instantiation.
 */
package com.garnomex.commonbiz.ad

class AdLogTag private constructor() {
    companion object {
        private const val TAG = "AdLog"
    }
}
