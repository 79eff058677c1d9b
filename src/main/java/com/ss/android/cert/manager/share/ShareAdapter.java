/*
 * Share plugin registered through CertSdk.setPlugin. It supplies a provider and a JSON processor
 * to CertSdk's lists, and it runs the share flow when dispatchRequest picks strategy 1.
 */
package com.ss.android.cert.manager.share;

import android.app.Activity;
import android.content.Context;

import com.ss.android.cert.manager.adapter.JsonProcessor;
import com.ss.android.cert.manager.adapter.ShareProvider;
import com.ss.android.cert.manager.callback.ResultCallback;

import java.util.Map;

public interface ShareAdapter extends ShareAvailability {

    void init(Context context);

    void startShare(Activity activity, Map<String, String> args, ResultCallback callback);

    ShareProvider getProvider();

    JsonProcessor getJsonProcessor();
}
