package com.bytedance.awemeopen.servicesapi.livepreview;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.bdp.bdpbase.service.BdpService;

/**
 * The host's live-streaming service; optional, the SDK shows no live items without it.
 */
public interface AoLiveService extends BdpService {
    boolean isLive();

    boolean isPreviewEnabled();

    void startPreview(Context context, long awemeId, Bundle extras);

    PreviewConfig getPreviewConfig(String rawData);

    AoLivePreview getPreviewView(Context context);
}
