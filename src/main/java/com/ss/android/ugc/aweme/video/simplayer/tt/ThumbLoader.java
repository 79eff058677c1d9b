/*
 * Downloads a grid image of video preview thumbnails into a cache directory, then crops a single
 * cell from it for a given playback percent. Both downloadThumb and getThumbAtPercent pick the
 * thumb info the same way. A player state's video replaces the passed model, and that model's
 * first thumb info entry replaces the passed VideoThumbInfo. Both build the cache path as the
 * thumb cache dir plus the URL-hash file name, so download and decode find the same file.
 * getThumbAtPercent decodes only an image that is already cached, and createThumbTask wraps that
 * lookup in a Callable. parseThumbInfo builds a VideoThumbInfo from the first thumb entry of a
 * SimVideo.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.Log;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.impl.VideoModelUnwrapper;
import com.ss.android.ugc.aweme.video.config.VideoConfigManager;
import com.ss.android.ugc.aweme.video.simplayer.thumb.ProgressThumbHolder;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoThumbInfo;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class ThumbLoader {
    /**
     * Turns a percent in 0–100 into a fraction of the thumb count, so 50 becomes 0.5.
     */
    private static final float percentScale = 0.01f;

    /**
     * Does nothing when no thumb info can be resolved. The result of the download goes to the
     * dependency's downloadFile, not back to the caller.
     */
    public static void downloadThumb(IPlayer.PlayerState playerState, VideoModel videoModel, VideoThumbInfo videoThumbInfo) {
        if (playerState != null && playerState.video != null) {
            videoModel = VideoModelUnwrapper.unwrap(playerState.video);
        }
        if (videoModel != null && videoModel.getVideoRef() != null && videoModel.getVideoRef().getThumbInfoList() != null && videoModel.getVideoRef().getThumbInfoList().size() > 0) {
            videoThumbInfo = videoModel.getVideoRef().getThumbInfoList().get(0);
        }
        if (videoThumbInfo != null) {
            String savePath = VideoConfigManager.getInstance().getDepend().getThumbCacheDir(SimApiProvider.getContext()) + "/" + thumbFileName(videoThumbInfo);
            Log.e("debug_video_thumb", "start load url:" + videoThumbInfo.mImgUrl + ", save path:" + savePath);
            // File existence is the only cache check, so an existing file is never downloaded
            // again here.
            if (!new File(savePath).exists()) {
                VideoConfigManager.getInstance().getDepend().downloadFile(videoThumbInfo.mImgUrl, thumbFileName(videoThumbInfo), VideoConfigManager.getInstance().getDepend().getThumbCacheDir(SimApiProvider.getContext()), "legacy_video_thumb");
            } else {
                Log.e("debug_video_thumb", "already exists");
            }
        }
    }

    /**
     * The returned task does no work until call() runs. Each run reads the thumb image again, and
     * the holder's bitmap may be null.
     */
    public static Callable<ProgressThumbHolder> createThumbTask(final float percent, final IPlayer.PlayerState playerState, final VideoModel videoModel, final VideoThumbInfo videoThumbInfo) {
        return new Callable() {
            @Override
            public Object call() throws Exception {
                return loadHolder();
            }

            // The holder's bitmap is null when no thumb info resolves, the cached file is absent
            // or decoding fails.
            public ProgressThumbHolder loadHolder() throws Exception {
                ProgressThumbHolder holder = new ProgressThumbHolder();
                holder.bitmap = ThumbLoader.getThumbAtPercent(percent, playerState, videoModel, videoThumbInfo);
                return holder;
            }
        };
    }

    /**
     * Returns null instead of starting a download when the image is not cached yet, so
     * downloadThumb has to complete first.
     */
    public static Bitmap getThumbAtPercent(float percent, IPlayer.PlayerState playerState, VideoModel videoModel, VideoThumbInfo videoThumbInfo) {
        if (playerState != null && playerState.video != null) {
            videoModel = VideoModelUnwrapper.unwrap(playerState.video);
        }
        if (videoModel != null && videoModel.getVideoRef() != null && videoModel.getVideoRef().getThumbInfoList() != null && videoModel.getVideoRef().getThumbInfoList().size() > 0) {
            videoThumbInfo = videoModel.getVideoRef().getThumbInfoList().get(0);
        }
        if (videoThumbInfo != null) {
            // Maps percent to a cell index. Percent 50 with 20 images gives 50 × 0.01 × 20 = 10.
            // Percent 100 gives 20, which the next check clamps to 19, the last cell.
            int picIdx = (int) (percent * percentScale * videoThumbInfo.mImgNum);
            if (picIdx >= videoThumbInfo.mImgNum) {
                picIdx = videoThumbInfo.mImgNum - 1;
            }
            String savePath = VideoConfigManager.getInstance().getDepend().getThumbCacheDir(SimApiProvider.getContext()) + "/" + thumbFileName(videoThumbInfo);
            // Decodes from the same path that downloadThumb writes to.
            if (new File(savePath).exists()) {
                return decodeThumbRegion(SimApiProvider.getContext(), videoThumbInfo, picIdx);
            }
        }
        return null;
    }

    private static Bitmap decodeThumbRegion(Context context, VideoThumbInfo videoThumbInfo, int picIdx) {
        if (context == null || videoThumbInfo == null) {
            return null;
        }
        // Thumbs are laid out in a grid: value 5 is the column count, 3 and 4 the cell width and height.
        Rect bounds = new Rect();
        // With picIdx 7, 5 columns and 160×90 cells, left = 160 × (7 % 5) = 320 and top = 90 × (7
        // / 5) = 90, so the rectangle is (320, 90, 480, 180).
        bounds.left = (videoThumbInfo.getValueInt(3) * (picIdx % videoThumbInfo.getValueInt(5)));
        bounds.top = (videoThumbInfo.getValueInt(4) * (picIdx / videoThumbInfo.getValueInt(5)));
        bounds.right = (bounds.left + videoThumbInfo.getValueInt(3));
        bounds.bottom = (bounds.top + videoThumbInfo.getValueInt(4));
        BitmapRegionDecoder bitmapRegionDecoder = null;
        try {
            // Opens a new decoder on the cached file for each call. Any exception while opening or
            // decoding, such as a missing file or an out-of-range rectangle, makes the method
            // return null.
            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(VideoConfigManager.getInstance().getDepend().getThumbCacheDir(context) + "/" + thumbFileName(videoThumbInfo), false);
            Bitmap thumbBitmap = bitmapRegionDecoder.decodeRegion(bounds, null);
            return thumbBitmap;
        } catch (Exception e) {
            return null;
        } finally {
            // Recycling in finally frees the decoder on both the success and the failure path. The
            // bitmap from decodeRegion is returned on its own.
            if (bitmapRegionDecoder != null) {
                bitmapRegionDecoder.recycle();
            }
        }
    }

    // Cached thumb files are named after the hash of their URL.
    private static String thumbFileName(VideoThumbInfo videoThumbInfo) {
        // mImgUrl must be non-null, since its hashCode is called.
        return String.valueOf(videoThumbInfo.mImgUrl.hashCode());
    }

    /**
     * Parses the string form of the first thumb entry as JSON. Any Throwable while parsing is
     * swallowed and gives null, as do a null video and an empty thumb list.
     */
    static VideoThumbInfo parseThumbInfo(SimVideo videoModel) {
        if (videoModel != null && videoModel.getVideoThumbs() != null && videoModel.getVideoThumbs().size() > 0) {
            try {
                VideoThumbInfo thumbInfo = new VideoThumbInfo();
                thumbInfo.extractFields(new JSONObject(videoModel.getVideoThumbs().get(0).toString()));
                return thumbInfo;
            } catch (Throwable th) {
            }
        }
        return null;
    }
}
