/*
 * Stand-in for the vendor video engine's older renamed engine listener (not rebuilt): the callbacks of
 * VideoEngineListener under the older short names (e_2 hands each on).
 */
package com.ss.ttvideoengine;

public interface d_2 {
    /** The playback state changed (TTVideoEngine.PLAYBACK_STATE_*). */
    void a(e_2 engine, int playbackState);

    /** The engine starts preparing. */
    void a(e_2 engine);

    /** The engine is prepared. */
    void b(e_2 engine);

    /** The first frame was drawn. */
    void c(e_2 engine);

    void a(com.ss.ttvideoengine.e.a error);

    /** The video's status is an exception status. */
    void a(int status);

    /** Playback reached the end. */
    void d(e_2 engine);

    /** The load state changed (2: stalled). */
    void b(e_2 engine, int loadState);

    void a(e_2 engine, int width, int height);

    /** The buffered share, in percent. */
    void c(e_2 engine, int percent);
}
