/*
 * Builds the idle preload listener chain, sharing one controller between the dispatching wrapper
 * and its helper.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

import com.ss.android.ugc.aweme.video.preload.api.IdlePreloadController

const val TAG = "IdlePreloader"

fun build(controller: IdlePreloadController?): PreloadListener =
    IdleDispatchPreloader(PreloaderHelper(controller), controller)
