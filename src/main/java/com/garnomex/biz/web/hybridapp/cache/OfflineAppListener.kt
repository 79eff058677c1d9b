/*
 * Callback through which OfflineAppManager reports each change of an app's HybridAppState.
 */
package com.garnomex.biz.web.hybridapp.cache

interface OfflineAppListener {
    fun onAppStateChanged(appState: HybridAppState)
}
