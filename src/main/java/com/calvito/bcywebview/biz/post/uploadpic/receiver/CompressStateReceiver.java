/*
 * Turns compression broadcasts from UploadService into CompressStateListener calls, choosing the
 * method by the intent's action and reading the tryTime and duration extras for finish and fail.
 * Null intents and unknown actions are ignored.
 */
package com.calvito.bcywebview.biz.post.uploadpic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvito.bcywebview.biz.post.uploadpic.services.UploadService;

public class CompressStateReceiver extends BroadcastReceiver {

    private CompressStateListener listener;


    public CompressStateReceiver(CompressStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            if (intent.getAction().equals(CompressStateListener.ACTION_COMPRESS_START)) {
                listener.onCompressStart();
            } else if (intent.getAction().equals(CompressStateListener.ACTION_COMPRESS_FINISH)) {
                // Missing extras fall back to tryTime 1 and duration 0; the tryTime sent with the
                // fail action is never read.
                int tryTimes = intent.getIntExtra(UploadService.EXTRA_TRY_TIME, 1);
                long duration = intent.getLongExtra(UploadService.EXTRA_DURATION, 0L);
                listener.onCompressFinish(tryTimes, duration);
            } else if (intent.getAction().equals(CompressStateListener.ACTION_COMPRESS_FAIL)) {
                long duration = intent.getLongExtra(UploadService.EXTRA_DURATION, 0L);
                listener.onCompressFail(duration);
            }
        }
    }

}
