package com.ss.android.videoweb.sdk;

import android.content.Context;

import com.ss.android.videoweb.sdk.domain.VideoWebModel;

/**
 * The host's handling of the landing page's ad button; true when it took the action.
 */
public interface AdActionHandler {
    boolean handleAction(Context context, VideoWebModel model);
}
