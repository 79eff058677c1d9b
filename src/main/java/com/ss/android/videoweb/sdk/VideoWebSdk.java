package com.ss.android.videoweb.sdk;

import com.ss.android.videoweb.sdk.base.BaseVideoFragment;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;
import com.ss.android.videoweb.sdk.fragment.VideoWebManager;
import com.ss.android.videoweb.sdk.fragment2.VideoLandingFragment;

/**
 * The video web SDK's entry for its host: the host sets its web part and share action, then
 * creates the landing page for an ad's model. Everything is kept in VideoWebManager, where the
 * page reads it.
 */
public class VideoWebSdk {

    private VideoWebSdk() {
    }

    public static void setProvider(AdFragmentProvider provider) {
        VideoWebManager.getInstance().setWebFragmentProvider(provider);
    }

    public static void setAdEventListener(AdEventListener listener) {
        VideoWebManager.getInstance().setAdEventListener(listener);
    }

    public static void setShareListener(ShareListener shareListener) {
        VideoWebManager.getInstance().setShareListener(shareListener);
    }

    /**
     * The page reads the model back in its onCreate.
     */
    public static BaseVideoFragment createFragment(VideoWebModel model) {
        VideoWebManager.getInstance().setVideoModel(model);
        return VideoLandingFragment.newInstance();
    }
}
