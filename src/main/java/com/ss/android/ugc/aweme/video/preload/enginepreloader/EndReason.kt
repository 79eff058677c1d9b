/*
 * Outcome passed to PreloadListener.onEnd: success, cancellation or failure.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

enum class EndReason {
    Success, Cancel, Failed
}
