/*
 * Contract for a sharing backend: start a share, handle a returned intent, release resources, and
 * check whether it is installed.
 */
package com.garnomex.commonbiz.share.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.share.param.IShareParam;

/**
 * Generic sharing operation.
 */
public interface ShareAction {
    void share(Activity activity, IShareParam param, ShareCallback callback);

    void handleIntent(Intent intent);

    void release();

    boolean isInstalled(Context context);
}
