package com.ss.android.videoweb.sdk.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;

/**
 * Lays out a horizontal video on the landing page: the player spans the black container's width at the
 * video's height in portrait, and fills the screen in landscape; a finished video turns the screen back.
 */
class HorizontalVideoHelper {
    private final LandingPageFragment fragment;
    private final FrameLayout container;
    private boolean landscape;
    private int videoHeight;

    HorizontalVideoHelper(LandingPageFragment fragment, FrameLayout container, VideoWebModel model, boolean landscape) {
        this.fragment = fragment;
        this.container = container;
        this.landscape = landscape;
    }

    /** Back on screen: the player gets the height it had, unless the screen is in landscape. */
    void onResume(int videoHeight) {
        this.videoHeight = videoHeight;
        if (!landscape) {
            layoutPlayer(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        }
    }

    void onConfigurationChanged(Configuration newConfig) {
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        Activity activity = fragment.getActivity();
        if (activity != null) {
            if (landscape) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        layoutPlayer(ViewGroup.LayoutParams.MATCH_PARENT, landscape ? ViewGroup.LayoutParams.MATCH_PARENT : videoHeight);
    }

    /** The video ended: a landscape screen turns back to portrait. */
    void onPlayComplete() {
        Activity activity = fragment.getActivity();
        if (landscape && activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void layoutPlayer(int width, int height) {
        if (container.getChildCount() == 0 || height == 0) {
            return;
        }
        View player = container.getChildAt(0);
        ViewGroup.LayoutParams lp = player.getLayoutParams();
        lp.width = width;
        lp.height = height;
        player.setLayoutParams(lp);
    }
}
