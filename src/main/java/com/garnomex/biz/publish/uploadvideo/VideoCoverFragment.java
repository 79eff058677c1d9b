/*
 * Lets the user pick a cover frame from a video: dragging on a SeekFrameLayout turns drag progress
 * into a timestamp, shows that frame in a VideoView and passes it to a VideoSeekController. The
 * video arrives through setArguments under the key "video", with an empty VideoModel when missing.
 * Frames are shown only after the player is prepared. getSeekPosition exposes the chosen
 * timestamp, and onDestroy releases the controller and the ThumbnailCutter instance.
 */
package com.garnomex.biz.publish.uploadvideo;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog;
import com.garnomex.biz.publish.uploadvideo.cover.ThumbnailCutter;
import com.garnomex.biz.publish.uploadvideo.cover.VideoSeekController;
import com.calvito.bcywebview.biz.post.uploadvideo.view.SeekFrameLayout;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.lib.base.App;

/**
 * 视频选帧封面
 * "Select video frame cover"
 */

public class VideoCoverFragment extends BaseFragment implements MediaPlayer.OnPreparedListener, VideoSeekController.SeekListener, SeekFrameLayout.OnSeekChangeListener {

    private SeekFrameLayout seekFrameLayout;
    private VideoModel videoModel;
    private VideoView videoView;
    private ThumbnailCutter coverTaskManager;
    private VideoSeekController coverPicker;
    private CommonDialog loadingDialog;
    /**
     * Set once the VideoView reports it is prepared; seekVideoTo does nothing before that.
     */
    private boolean prepared = false;
    private boolean touchReleased = false;
    /**
     * Starts true and is set true again on playback completion; seekVideoTo needs it true.
     */
    boolean completed = true;
    /**
     * Timestamp passed to VideoView.seekTo, which takes milliseconds.
     */
    private int seekPosition = 0;//视频选帧timeStamp of cover

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            videoModel = (VideoModel) bundle.getSerializable("video");
        }

        if (videoModel == null) {
            videoModel = new VideoModel();
        }
        // Obtained here and released in onDestroy.
        coverTaskManager = ThumbnailCutter.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.publish_clip_video_cover, container, false);

        initArgs();
        initUi(view);
        initAction();

        return view;
    }

    @Override
    public void initArgs() {
        // Repeats the guard from setArguments for the case where no arguments were ever set.
        if (videoModel == null) {
            videoModel = new VideoModel();
        }
    }

    @Override
    public void initUi(@NonNull View rootView) {
        videoView = (VideoView) rootView.findViewById(R.id.publish_select_cover_video_view);
        seekFrameLayout = (SeekFrameLayout) rootView.findViewById(R.id.publish_video_cover_seek_framelayout);
        loadingDialog = (new CommonDialog.Builder(getContext())
                .setButtonText(App.context().getResources().getString(R.string.publish_video_upload_thumbnail_generate)))
                .create();
    }

    @Override
    public void initAction() {
        coverPicker = new VideoSeekController(getActivity(), seekFrameLayout);
        coverPicker.setModel(videoModel);
        coverPicker.setSeekListener(this);
        seekFrameLayout.setOnSeekChangeListener(this);
        //视频选帧显示视频
        videoView.setVideoPath(videoModel.getOriginPath());
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed=true;
            }
        });
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    /**
     * 视频选帧
     */
    @Override
    public void onSeekChanged(MotionEvent event, float progress) {
        if (videoModel == null) {
            return;
        }
        if(event.getAction()==MotionEvent.ACTION_UP){
            touchReleased = true;
        }
        // Scales the duration by the drag progress, for example a duration of 10000 at progress
        // 0.25 gives 2500.
        seekPosition = (int) (videoModel.getDuration() * progress);
        seekVideoTo(seekPosition);
        // The controller is kept on the same timestamp as the player.
        coverPicker.seekTo(seekPosition);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Shows the first frame as soon as the video is ready.
        seekVideoTo(0);
    }

    /**
     * 视频选帧拖动显示
     * "Video selection frame drag display"
     */
    public void seekVideoTo(int time) {

        if (videoView == null) {
            return;
        }
        if (prepared && completed) {
            videoView.seekTo(time);
            // Plays briefly and pauses 50 ms later so a frame at the new position is drawn in the
            // view.
            videoView.start();
            videoView.postDelayed(()-> pauseVideo(), 50);
        }

    }

    /**
     * 暂停视频
     */
    private void pauseVideo() {
        videoView.pause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (coverPicker != null) {
            coverPicker.release();
        }
        if (coverTaskManager != null) {
            coverTaskManager.release();
        }
    }


    @Override
    public void onThumbnailsUnavailable() {
        // Does nothing if the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        loadingDialog.isShowing();

    }
}
