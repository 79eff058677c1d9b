package com.ss.android.videoweb.sdk.player;

/**
 * The play events an ad's play reporter hears; each is empty unless the reporter takes it.
 */
public abstract class VideoPlayListener {
    public void onLoadStart() {
    }

    public void onLoadFinish() {
    }

    public void updateProgress(int duration, int length) {
    }

    public void onPlayStart(boolean isUrlConnected) {
    }

    public void onPlayOver() {
    }

    public void onPlayPause(boolean isUserInitiated) {
    }

    public void onPlayContinue() {
    }

    public void onPlayFailed(int errorCode, String errorMsg) {
    }

    public void onReplay() {
    }

    public void onPlayBreak() {
    }
}
