/*
 * Exposes a VideoModel as a ResolutionCatalog. It lists the resolutions of the model's VideoRef
 * entries, hands best-fit selection to TTVideoEngine.findBestResolution, uses the video id as its
 * label, and returns the model as the payload that VideoModelUnwrapper casts back.
 */
package com.ss.android.ugc.aweme.player.sdk.impl;

import android.util.Pair;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.playerkit.exp.config.PlayerExperiments;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Video Model -> Resolution Catalog
 */

public class VideoResolutionProvider implements ResolutionCatalog {
    private VideoModel videoModel;

    public VideoResolutionProvider(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    @Override
    public List<Pair<IResolution, Integer>> getResolutionList() {
        // With the picker experiment on, every bitrate is reported as -1; otherwise it is read
        // through getValueInt(3).
        boolean isPicker = PlayerExperiments.isResolutionPickerEnabled();

        List<Pair<IResolution, Integer>> resolutions = new ArrayList<>();

        // A missing model or VideoRef gives an empty mutable list, never null.
        if (videoModel == null) {
            return resolutions;
        }

        VideoRef videoRef = videoModel.getVideoRef();
        if (videoRef == null) {
            return resolutions;
        }

        List<VideoInfo> list = videoRef.getVideoInfoList();
        if (list != null && list.size() > 0) {
            for (VideoInfo video : list) {
                int bitrate = -1;

                if (!isPicker) {
                    bitrate = video.getValueInt(3);
                }

                resolutions.add(
                        new Pair<IResolution, Integer>(Companion.INSTANCE.toPlayerResolution(video.getResolution()), bitrate)
                );
            }
        }

        return resolutions;
    }

    @Override
    public IResolution selectResolution(IResolution resolution) {
       // Converts the requested resolution to the engine form, asks the engine for the best match
       // with final argument 1, and converts the answer back; a null videoModel is passed through
       // as is.
       return Companion.INSTANCE.toPlayerResolution(TTVideoEngine.findBestResolution(videoModel, Companion.INSTANCE.toEngineResolution(resolution), 1));
    }

    @Override
    public String getResolutionLabel() {
        // Returns null when the model or its VideoRef is missing.
        if (videoModel != null) {
            if (videoModel.getVideoRef() != null) {
                return videoModel.getVideoRef().mVideoId;
            }
        }

        return null;
    }

    @Override
    public Object getPayload() {
        return videoModel;
    }

}
