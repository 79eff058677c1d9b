package com.ss.android.bytedcert.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.activities.VideoUploadView;
import com.ss.android.bytedcert.adapter.network.NetRequestHelper;
import com.ss.android.bytedcert.manager.CertConfigManager;
import com.ss.android.bytedcert.net.BytedCertResponse;
import com.ss.android.bytedcert.ui.base.BaseContentFragment;
import com.ss.android.bytedcert.utils.CertParamsHelper;
import com.ss.android.cert.manager.concurrent.TaskRunnable;
import com.ss.android.cert.manager.config.ApiPaths;
import com.ss.android.cert.manager.config.ErrorCodes;
import com.ss.android.cert.manager.core.net.CertResponse;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the recorded verification video back; the person records again or uploads it, and the upload's answer
 * ends the video check.
 */
public class VideoPlayFragment extends BaseContentFragment {
    private static final int UPLOAD_TIMEOUT_MILLIS = 60000;

    private VideoView videoView;
    private String videoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.byted_fragment_video_play;
    }

    @Override
    protected void initData() {
        videoPath = CertConfigManager.getImageFrame().tipText;
    }

    @Override
    protected void initViews(View root, @Nullable Bundle bundle) {
        videoView = root.findViewById(R.id.video_play_view);
        if (!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
            videoView.start();
        }
    }

    @Override
    protected void initListeners(View root) {
        Button recordButton = root.findViewById(R.id.bt_record_again);
        Button uploadButton = root.findViewById(R.id.bt_upload_video);
        recordButton.setOnClickListener(v -> host().switchFragment(VideoUploadView.FRAGMENT_RECORD,
                VideoRecordFragment.START_TYPE_RESTART));
        uploadButton.setOnClickListener(v -> upload());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    private VideoUploadView host() {
        return (VideoUploadView) getActivity();
    }

    /**
     * Sends the video with the cert flow's common params to the cert video path; a failed upload shows its message
     * and leaves the video for another try.
     */
    private void upload() {
        final VideoUploadView host = host();
        host.incrementUploadRetry();
        host.showLoading();
        final String path = videoPath;
        new TaskRunnable(() -> {
            BytedCertResponse response;
            try {
                Map<String, String> params = CertParamsHelper.addCommonParams(new HashMap<>());
                Map<String, Pair<String, byte[]>> files = new HashMap<>();
                File video = new File(path);
                files.put("video", new Pair<>(video.getName(), Files.readAllBytes(video.toPath())));
                String body = NetRequestHelper.postMultiPart2(UPLOAD_TIMEOUT_MILLIS,
                        ApiPaths.getBaseUrl() + ApiPaths.getSaveCertVideoPath(), params, files);
                response = new BytedCertResponse(new CertResponse(new JSONObject(body)));
            } catch (Exception e) {
                response = new BytedCertResponse(ErrorCodes.NETWORK_ERROR);
            }
            host.hideLoading();
            if (response.success) {
                host.finishUpload(response);
            } else {
                host.showTip(response.errorMsg);
            }
        }).execute();
    }
}
