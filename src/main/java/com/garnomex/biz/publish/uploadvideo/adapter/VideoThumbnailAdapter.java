/*
 * Shows local videos as a grid of square thumbnails with duration labels; a tap checks the video
 * and opens a clip screen through a plugin service. The payload overload of onBindViewHolder does
 * the binding: it loads the thumbnail, formats the duration and attaches a click listener.
 * onVideoClicked checks the MP4 format and sizeLimit, reports the outcome to PublishVideoTracker
 * and stores the video in extras. It then asks CMC for BveServiceApi, passing loadingDialog, and
 * hands the service to startBveClip. The dialog is built once in the constructor and reused for
 * every tap.
 */
package com.garnomex.biz.publish.uploadvideo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog;
import com.garnomex.biz.publish.media.VideoFormatUtils;
import com.garnomex.biz.publish.uploadvideo.track.PublishVideoTracker;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.formatter.NumberFormatter;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.bve.api.BveServiceApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

public class VideoThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static ChangeQuickRedirect patchRedirect;

    private Context context;
    /**
     * Compared with VideoModel.getSize; a video whose size is equal to or above this value is
     * refused.
     */
    private long sizeLimit;
    private List<VideoModel> videos;
    private LayoutInflater inflater;
    private CommonImageOptions imageOptions;
    private int itemWidth;
    private int itemHeight;
    /**
     * The caller may pass null. It is created on the first accepted tap and reused after that, so
     * each accepted tap overwrites the "video" entry.
     */
    private Bundle extras;
    /**
     * Passed to CMC.getPluginService on every accepted tap.
     */
    private Dialog loadingDialog;

    private int sampleSize = 1;

    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private BcyImageView thumbnail;
        private TextView durationText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.publish_thumb_nail);
            durationText = itemView.findViewById(R.id.publish_video_time);
        }
    }

    public VideoThumbnailAdapter(Context context, List<VideoModel> videos, Bundle extras) {
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
        this.sizeLimit = 1262485504L;
        // Same layout as the photo grid: screen width minus four 10 dp gaps, split into three.
        // itemHeight copies it, so the cells and decode size are square.
        this.itemWidth = (UIUtils.getRealScreenWidth(this.context) - UIUtils.dip2px(10, this.context) * 4) / 3;
        this.itemHeight = itemWidth;
        this.extras = extras;
        this.imageOptions = new CommonImageOptions();
        this.imageOptions.setResizeOptions(ResizeOptions.forDimensions(itemWidth, itemHeight));
        this.imageOptions.setForceStaticImage(true);
        this.imageOptions.setAutoPlayAnimations(false);
        // Builds the dialog before any tap so onVideoClicked can hand it to CMC. It is not shown
        // here.
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11637).isSupported) {
            return;
        }
        loadingDialog = new CommonDialog.Builder(context)
                .setButtonText(App.context().getResources().getString(R.string.publish_video_bve_plugin_download_ing))
                .create();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 11632);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        View view = inflater.inflate(R.layout.publish_video_thumbnail, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, patchRedirect, false, 11633).isSupported) {
            return;
        }
        // Calls the empty two-argument overload first, then does the real binding. The cast relies
        // on the holder having come from onCreateViewHolder.
        onBindViewHolder(holder, position);
        bindThumbnail((VideoViewHolder) holder, videos.get(position), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    private void bindThumbnail(VideoViewHolder holder, VideoModel video, int position) {
        if (PatchProxy.proxy(new Object[]{holder, video, new Integer(position)}, this, patchRedirect, false, 11636).isSupported) {
            return;
        }
        XImageLoader.getInstance().displayImage("file://" + video.getOriginPath(), holder.thumbnail, imageOptions);
        // Durations are in milliseconds and the hour boundary is 3,600,000. Integer division drops
        // the remainder, so 90,500 ms is passed to sec2Min as "90", while 5,400,000 ms reaches
        // sec2Hour as "5400".
        if (video.getDuration() < 60 * 60 * 1000) {
            holder.durationText.setText(NumberFormatter.sec2Min(video.getDuration() / 1000 + ""));
        } else {
            holder.durationText.setText(NumberFormatter.sec2Hour(video.getDuration() / 1000 + ""));
        }

        bindClickListener(holder, video, position);
    }

    private void bindClickListener(VideoViewHolder holder, VideoModel video, int position) {
        if (PatchProxy.proxy(new Object[]{holder, video, new Integer(position)}, this, patchRedirect, false, 11630).isSupported) {
            return;
        }
        // The lambda captures the VideoModel itself, so a click acts on the model that was bound,
        // not on a position looked up later.
        holder.thumbnail.setOnClickListener(v -> onVideoClicked(video, v));
    }

    private void onVideoClicked(VideoModel video, View view) {
        if (PatchProxy.proxy(new Object[]{video, view}, this, patchRedirect, false, 11631).isSupported) {
            return;
        }
        // Taps do nothing unless the adapter was built with an Activity context.
        if (context instanceof Activity) {
            // Both checks always run, so a non-MP4 file over the limit shows two toasts. The
            // tracker receives the combined result before the early return.
            boolean canNext = true;
            if (!VideoFormatUtils.isMp4(video.getOriginPath())) {
                MyToast.show(App.context().getResources().getString(R.string.publish_video_upload_video_format_limit));
                canNext = false;
            }
            if (video.getSize() >= sizeLimit) {
                MyToast.show(App.context().getResources().getString(R.string.publish_video_upload_size_limit));
                canNext = false;
            }
            PublishVideoTracker.trackCheck(context, video, canNext);
            if (!canNext) {
                return;
            }
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putSerializable("video", video);
            // startBveClip runs from the CMC callback with whatever service it delivers. The video
            // was already stored in extras, but extras is not passed along here.
            CMC.getPluginService(BveServiceApi.class, bveServiceApi -> startBveClip(video, bveServiceApi), loadingDialog);
        }
    }

    private void startBveClip(VideoModel video, BveServiceApi bveServiceApi) {
        if (PatchProxy.proxy(new Object[]{video, bveServiceApi}, this, patchRedirect, false, 11635).isSupported) {
            return;
        }
        // A null service is ignored. Otherwise initBve is called with the context before the clip
        // activity is started on the video's original path.
        if (bveServiceApi != null) {
            bveServiceApi.initBve(context);
            bveServiceApi.startBveClipVideoActivity(context, video.getOriginPath());
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11634);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Sized from the same list that the bind step indexes into with videos.get(position).
        return videos.size();
    }
}
