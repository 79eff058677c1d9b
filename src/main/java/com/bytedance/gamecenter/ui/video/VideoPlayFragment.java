/*
 * Builds its VideoView in code rather than from a layout, with a MediaController for the on-screen
 * controls. Playback starts as soon as the view is created, pauses in onPause and is stopped and
 * released in onDestroyView.
 */
package com.bytedance.gamecenter.ui.video;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

/**
 * Plays the game video whose URL VideoPlayActivity passes under "key_game_video_url"; without a URL
 * it shows an empty player.
 */
public class VideoPlayFragment extends Fragment {

    private VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new VideoView(inflater.getContext());
        videoView.setMediaController(new MediaController(inflater.getContext()));
        // getArguments() is null when the fragment was added without a bundle; url then stays null
        // and no video source is set.
        String url = getArguments() != null ? getArguments().getString("key_game_video_url") : null;
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
        return videoView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers onPause running after onDestroyView has already dropped the view.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            videoView.stopPlayback();
            // Dropping the reference lets the destroyed view be collected, and the null checks
            // keep later calls from touching it.
            videoView = null;
        }
    }
}
