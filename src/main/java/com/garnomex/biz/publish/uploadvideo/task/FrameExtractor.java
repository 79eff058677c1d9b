/*
 * Extracts video frames as Bitmaps on a worker thread and reports them through FrameListener.
 * extract stores the VideoModel and starts the thread. run then picks a path from frameCount,
 * position and whether the ThumbnailCutter has started. The cutter paths only issue a request, and
 * frames arrive later in onManagerFrame, the listener registered by the constructor. The retriever
 * paths decode on the worker thread and call the listener directly from it.
 */
package com.garnomex.biz.publish.uploadvideo.task;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.uploadvideo.cover.ThumbnailCutter;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.IOException;

public class FrameExtractor extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;

    // frameCount > 1 时取多帧，frameCount == 1 时取 position 处的单帧
    // ThumbnailCutter 已启动时交给它取帧（单帧需 position > 0），结果经回调返回
    // 否则在当前线程用 MediaMetadataRetriever 取帧

    public interface FrameListener {
        void onFrame(Bitmap bitmap, int index); // index 为第几帧

        void onComplete();

        void onError();
    }

    /**
     * Must be at least 1 for run to do anything; zero or a negative value makes run return without
     * any listener call.
     */
    private int frameCount;
    /**
     * Frame time in milliseconds for single-frame extraction; extractFrameWithRetriever lowers it
     * by 500 when it equals the duration.
     */
    private int position;
    private FrameListener listener;
    private ThumbnailCutter extractor;
    protected VideoModel model;

    public FrameExtractor(FrameListener listener, int frameCount) {
        this(listener, frameCount, 0);
    }

    public FrameExtractor(FrameListener listener, int frameCount, int position) {
        this.listener = listener;
        this.frameCount = frameCount;
        this.position = position;

        extractor = ThumbnailCutter.getInstance();

        // Registering at construction puts the listener in place before any generateThumbnail
        // request is issued.
        bindManagerCallback();
    }

    public void extract(VideoModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11692).isSupported) {
            return;
        }
        this.model = model;
        // Each instance can be started only once, so a second extract throws
        // IllegalThreadStateException.
        start();
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11690).isSupported) {
            return;
        }
        if (model == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        try {
            if (frameCount > 1) {
                if (extractor != null && extractor.isStarted()) {
                    extractFramesWithManager(model);
                } else {
                    extractFramesWithRetriever(model);
                }
            } else if (frameCount == 1) {
                // A single frame goes to the cutter only at a positive position. Position 0 always
                // takes the retriever path, which returns a MINI_KIND thumbnail.
                if (extractor != null && extractor.isStarted() && position > 0) {
                    extractFrameWithManager(model);
                } else {
                    extractFrameWithRetriever(model);
                }
            }
        } catch (Throwable t) {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    // 按时长均分计算每帧的时间点取多帧
    private void extractFramesWithRetriever(VideoModel model) throws IOException {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11693).isSupported) {
            return;
        }
        long duration = model.getDuration();
        long from = 0;      // from 单位 ms
        long to = duration; // to 单位 ms

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.getOriginPath());
        } catch (RuntimeException e) {
            retriever.release();
            throw e;
        }
        // frameCount is above 1 on this path, so the divisor is never zero. Example: a duration of
        // 10000 ms with 5 frames gives an interval of 2500.
        long interval = (to - from) / (frameCount - 1);
        // An exception stops the loop silently; frames already delivered stand, the retriever is
        // released, and onComplete is still called.
        try {
            // 首帧时间加500ms，尾帧时间减500ms
            for (int i = 0; i < frameCount; i++) {
                // For 10000 ms and 5 frames, the sample times are 500, 2500, 5000, 7500 and 9500
                // ms.
                long time = from + i * interval;
                if (i == 0) {
                    time += 500;
                }
                if (i == frameCount - 1) {
                    time -= 500;
                }
                // getFrameAtTime takes microseconds, hence time * 1000. A null frame is skipped,
                // so the delivered indices can have gaps.
                Bitmap bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST); //us
                if (bitmap != null && listener != null) {
                    listener.onFrame(bitmap, i);
                }
            }
        } catch (Exception e) {
        } finally {
            retriever.release();
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void extractFrameWithManager(VideoModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11696).isSupported) {
            return;
        }
        extractor.setIntParam(0);
        // The frame arrives later through onManagerFrame, not as a result of this call.
        extractor.generateThumbnail(position, position, 1, -1, -1);
    }

    private void extractFramesWithManager(VideoModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11691).isSupported) {
            return;
        }
        long duration = model.getDuration();
        extractor.setIntParam(1);
        // Asks for frameCount frames over 0 to duration, passing the publish_video_thumb_width
        // dimension for both size arguments; the long duration is cast to int.
        extractor.generateThumbnail(0, (int) duration, frameCount, App.context().getResources().getDimensionPixelSize(R.dimen.publish_video_thumb_width),
                App.context().getResources().getDimensionPixelSize(R.dimen.publish_video_thumb_width));
    }

    private void extractFrameWithRetriever(VideoModel model) throws IOException {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11697).isSupported) {
            return;
        }
        long duration = model.getDuration();
        // An out-of-range position returns with no listener call, whereas a failed decode reports
        // onError.
        if (position < 0 || position > duration) {
            return;
        }
        Bitmap bitmap = null;
        if (position == 0) {
            bitmap = ThumbnailUtils.createVideoThumbnail(model.getOriginPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            // This changes the field itself: a duration of 8000 ms leaves position at 7500.
            if (position == duration) {
                // 取末尾帧时往前移500
                position -= 500;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // A failure in setDataSource or in decoding leaves bitmap null, which leads to onError
            // below.
            try {
                retriever.setDataSource(model.getOriginPath());
                // The long literal makes the millisecond-to-microsecond product a long, so it
                // cannot overflow int.
                bitmap = retriever.getFrameAtTime(position * 1000L); //us
            } catch (Exception e) {
            } finally {
                retriever.release();
            }
        }
        if (bitmap == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        if (listener != null) {
            listener.onFrame(bitmap, 0);
        }
    }

    private void bindManagerCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11694).isSupported) {
            return;
        }
        if (extractor != null) {
            // The lambda sends every cutter result to this instance's onManagerFrame.
            extractor.setCutListener((bmp, index, type, size) -> onManagerFrame(bmp, index, type, size));
        }
    }

    private void onManagerFrame(Bitmap bmp, int index, int type, int size) {
        if (PatchProxy.proxy(new Object[]{bmp, new Integer(index), new Integer(type), new Integer(size)}, this, changeQuickRedirect, false, 11695).isSupported) {
            return;
        }
        // After the last expected index, the listener is removed from the cutter, so later cutter
        // output no longer reaches this extractor.
        if (index == frameCount - 1) {
            extractor.setCutListener((ThumbnailCutter.CutImageListener) null);
            if (listener != null) {
                listener.onComplete();
            }
        }
        if (bmp != null && listener != null) {
            listener.onFrame(bmp, index);
        }
        if (bmp == null) {
            if (listener != null) {
                listener.onError();
            }
        }
    }
}
