/*
 * Runs the cover-picking strip inside a SeekFrameLayout, whose background view is expected to be a
 * horizontal RecyclerView of thumbnails and whose thumb view is expected to be a VideoView.
 * setModel sets up the list with a CoverAdapter, points the VideoView at the model's original path
 * and starts frame extraction through CoverFrameExtractor. Frames are added to the adapter on the
 * UI thread, and SeekListener hears when none could be produced. seekTo moves the video only after
 * onPrepared has run, showing the new position by playing briefly and pausing. release clears the
 * adapter's bitmaps.
 */
package com.garnomex.biz.publish.uploadvideo.cover;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.rel.PublishSafeLinearLayoutManager;
import com.garnomex.biz.publish.uploadvideo.adapter.CoverAdapter;
import com.garnomex.biz.publish.uploadvideo.task.FrameExtractor;
import com.calvito.bcywebview.biz.post.uploadvideo.view.SeekFrameLayout;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class VideoSeekController implements MediaPlayer.OnPreparedListener {
    public static ChangeQuickRedirect quickRedirect;
    private CoverAdapter thumbAdapter;
    private int screenWidth;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Starts equal to thumbWidth; scaleBitmap scales to this width and stores the matching height
     * in thumbHeight.
     */
    private int targetWidth;
    private RecyclerView thumbnailList;
    private VideoView videoView;
    private SeekFrameLayout seekLayout;
    /**
     * Set by onPrepared; until then seekTo ignores calls.
     */
    private boolean prepared;
    /**
     * Checked by seekTo and set to true again when playback completes.
     */
    private boolean seekEnabled = true;

    private CoverFrameExtractor extractor;
    private SeekListener seekListener;
    private Activity activity;
    private VideoModel model;

    public VideoSeekController(Activity activity, SeekFrameLayout seekLayout) {
        this.activity = activity;
        this.seekLayout = seekLayout;
        thumbWidth = activity.getResources().getDimensionPixelSize(R.dimen.publish_video_thumb_width);
        targetWidth = thumbWidth;
        screenWidth = UIUtils.getScreenWidth(seekLayout.getContext());
        extractor = new CoverFrameExtractor(this.activity);
    }

    public interface SeekListener {
        void onThumbnailsUnavailable();
    }

    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setModel(VideoModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, quickRedirect, false, 11670).isSupported) {
            return;
        }
        this.model = model;
        setupThumbnails();
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11673).isSupported) {
            return;
        }
        if (thumbAdapter != null) {
            thumbAdapter.clearBitmaps();
        }
    }
    private void setupThumbnails() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11663).isSupported) {
            return;
        }
        // 左右两边的占位条是一个RecyclerView, thumbView是中间的预览窗口
        if (seekLayout.getBackgroundView() instanceof RecyclerView) {
            thumbnailList = (RecyclerView) seekLayout.getBackgroundView();
        }
        if (seekLayout.getThumbView() instanceof VideoView) {
            videoView = (VideoView) seekLayout.getThumbView();
        }
        // Setup stops here when either view is not of the expected type or no model was set, so no
        // thumbnails are extracted.
        if (thumbnailList == null || videoView == null || model == null) {
            return;
        }
        PublishSafeLinearLayoutManager llm = new PublishSafeLinearLayoutManager(thumbnailList.getContext(), RecyclerView.HORIZONTAL, false);
        thumbnailList.setLayoutManager(llm);
        // A new adapter is made on each setup; release clears only the bitmaps of the latest one.
        thumbAdapter = new CoverAdapter(activity);
        thumbnailList.setAdapter(thumbAdapter);

        videoView.setVideoPath(model.getOriginPath());
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (PatchProxy.proxy(new Object[]{mp}, this, quickRedirect, false, 11659).isSupported) {
                    return;
                }
                seekEnabled = true;
            }
        });
        extractThumbnails();
    }

    /**
     * 抽取视频的图片用于在侧边栏中显示
     */
    private void extractThumbnails() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11671).isSupported) {
            return;
        }
        // 计算屏幕宽度能放下的缩略图数量
        int seekWidth = Math.round((screenWidth * 1.0f / thumbWidth));
        // Opens the shared ThumbnailCutter editor on the same path before extraction starts;
        // whether it was available is not checked.
        ThumbnailCutter.getInstance().startEditor(model.getOriginPath());
        // 开始抽取视频某帧
        extractor.extractFrame(model, new FrameExtractor.FrameListener() {
            public static ChangeQuickRedirect quickRedirect;
            // Becomes true on the first non-null frame; onComplete reports the thumbnails
            // unavailable only if none came, for example when every frame was null.
            private boolean framesReceived;

            @Override
            public void onFrame(Bitmap frameBitmap, int rotation) {
                if (PatchProxy.proxy(new Object[]{frameBitmap, new Integer(rotation)}, this, quickRedirect, false, 11660).isSupported) {
                    return;
                }
                if (frameBitmap != null) {
                    framesReceived = true;
                }
                onThumbnail(frameBitmap);
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11662).isSupported) {
                    return;
                }
                if (!framesReceived && seekListener != null) {
                    seekListener.onThumbnailsUnavailable();
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11661).isSupported) {
                    return;
                }
                if (seekListener != null) {
                    seekListener.onThumbnailsUnavailable();
                }
            }
        }, seekWidth);
    }

    private void onThumbnail(final Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, quickRedirect, false, 11666).isSupported) {
            return;
        }
        // Frames are dropped when setup never made an adapter, the bitmap is null or the activity
        // is finishing. The adapter is changed on the UI thread, as RecyclerView requires;
        // runOnUiThread runs it at once if already on that thread.
        if (thumbAdapter != null && bitmap != null && isActivityAlive()) {
            activity.runOnUiThread(() -> addThumbnail(bitmap));
        }
    }

    private void addThumbnail(final Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, quickRedirect, false, 11672).isSupported) {
            return;
        }
        thumbAdapter.addBitmap(bitmap);
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, this, quickRedirect, false, 11665);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Keeps the aspect ratio with integer math, multiplying first: a 1920x1080 frame with
        // targetWidth 120 gives 120 * 1080 / 1920 = 67 after truncation. A zero width throws
        // ArithmeticException.
        int targetHeight = targetWidth * height / width;
        // 等比例缩放
        thumbHeight = targetHeight;
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
    }

    public void seekTo(int milliSec) {
        if (PatchProxy.proxy(new Object[]{new Integer(milliSec)}, this, quickRedirect, false, 11664).isSupported) {
            return;
        }
        if (videoView == null) {
            return;
        }

        // Calls made before preparation or while seeking is disabled are ignored, not queued.
        if (prepared && seekEnabled) {
            // 更新当前的时间轴值
            videoView.seekTo(milliSec);
            // Playback is started and paused again 50 ms later via postDelayed, so the view moves
            // to milliSec without playback continuing.
            videoView.start();
            videoView.postDelayed(() -> pausePlayback(), 50);
        }
    }

    private void pausePlayback() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11669).isSupported) {
            return;
        }
        videoView.pause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (PatchProxy.proxy(new Object[]{mp}, this, quickRedirect, false, 11674).isSupported) {
            return;
        }
        // Must be set before seekTo, which does nothing while prepared is false.
        prepared = true;
        // 正式开始时, 进度条置于视频起点
        seekTo(0);
    }

    private boolean isActivityAlive() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 11667);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        return activity != null && !activity.isFinishing();
    }
}
