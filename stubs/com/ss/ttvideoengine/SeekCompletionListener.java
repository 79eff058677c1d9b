/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): hears that a seek ended.
 */
package com.ss.ttvideoengine;

public interface SeekCompletionListener {
    void onCompletion(boolean success);
}
