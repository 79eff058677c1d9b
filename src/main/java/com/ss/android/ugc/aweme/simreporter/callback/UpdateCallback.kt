package com.ss.android.ugc.aweme.simreporter.callback

/**
 * The callback a video response info and the event reporter hold for updates; no file of the tree calls it.
 */
interface UpdateCallback
