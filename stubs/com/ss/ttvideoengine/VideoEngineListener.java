/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): hears the engine's state,
 * buffering, size, first frame, end and errors.
 */
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

public interface VideoEngineListener {
    void onPlaybackStateChanged(TTVideoEngine engine, int playbackState);

    void onBufferingUpdate(TTVideoEngine engine, int percent);

    void onLoadStateChanged(TTVideoEngine engine, int loadState);

    void onStreamChanged(TTVideoEngine engine, int type);

    void onVideoSizeChanged(TTVideoEngine engine, int width, int height);

    void onRenderStart(TTVideoEngine engine);

    void onVideoStatusException(int status);

    void onPrepare(TTVideoEngine engine);

    void onPrepared(TTVideoEngine engine);

    void onCompletion(TTVideoEngine engine);

    void onError(Error error);
}
