package com.bytedance.awemeopen.servicesapi.livepreview;

import android.view.View;

/**
 * One live-room preview the host draws inside a feed item.
 */
public interface AoLivePreview {
    View getPreviewView();

    String getRawJson();

    void setRawJson(String rawJson);

    void startPreview();

    void stopPreview();

    void pausePreview();

    void resumePreview();

    void openLiveRoom();

    void resume();

    void pause();

    void cancel();

    boolean canIntercept();

    void release();

    void destroy();
}
