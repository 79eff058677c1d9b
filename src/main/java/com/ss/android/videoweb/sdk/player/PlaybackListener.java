package com.ss.android.videoweb.sdk.player;

/**
 * What a video player tells its page. Players and pages of the SDK speak different subsets of it,
 * so every event has an empty default and a listener takes the ones it needs.
 */
public interface PlaybackListener {
    default void onProgress(int current, int duration) {
    }

    default void onStart(boolean autoPlay) {
    }

    default void onPause(boolean fromUser) {
    }

    default void onResume() {
    }

    default void onResumeFromView() {
    }

    default void onComplete() {
    }

    default void onError(int code, String message) {
    }

    default void onPlayStart(boolean autoPlay) {
    }

    default void onPlayPause(boolean completed) {
    }

    default void onPlayComplete() {
    }

    default void onPlayContinue() {
    }

    default void onPlayError(int code, String message) {
    }

    default void onReplay() {
    }

    default void onBufferStart() {
    }

    default void onBufferEnd() {
    }

    default void onRenderStart() {
    }

    default void onRelease() {
    }

    default void onPreparing() {
    }

    default void onPrepared() {
    }

    default void onPlaying(boolean autoPlay) {
    }

    default void onCompletion() {
    }

    default void onPaused(boolean fromUser) {
    }

    default void onResumed() {
    }

    default void onStarted() {
    }

    default void onStopped() {
    }

    default void onReleased() {
    }

    default void onPlayInterrupted() {
    }
}
