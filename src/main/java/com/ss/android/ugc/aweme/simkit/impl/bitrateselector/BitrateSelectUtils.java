package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

import android.text.TextUtils;

import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2;
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate;

/**
 * Finds the stream of a player model that a selection names: the one with its cache key, else the one with its
 * bit-rate (a stream made from a bit-rate carries the bit-rate as its width); the current stream when none does.
 */
public final class BitrateSelectUtils {
    private BitrateSelectUtils() {
    }

    public static VideoModel2.StreamInfo getBitrateModel(VideoModel2 videoModel, HitBitrate selected) {
        if (selected == null || videoModel.backupStreams == null) {
            return videoModel.currentStream;
        }
        VideoModel2.StreamInfo sameRate = null;
        for (VideoModel2.StreamInfo stream : videoModel.backupStreams) {
            if (!TextUtils.isEmpty(stream.fileHash) && stream.fileHash.equals(selected.getUrlKey())) {
                return stream;
            }
            if (sameRate == null && stream.width == selected.getBitRate()) {
                sameRate = stream;
            }
        }
        return sameRate != null ? sameRate : videoModel.currentStream;
    }
}
