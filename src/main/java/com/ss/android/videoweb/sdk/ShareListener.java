package com.ss.android.videoweb.sdk;

import android.app.Activity;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;

/**
 * The host's share action for the landing page; without one the page hides its share button.
 */
public interface ShareListener {
    void onShare(Activity activity, VideoWebModel model);
}
