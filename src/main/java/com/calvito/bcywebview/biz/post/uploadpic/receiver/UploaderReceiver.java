/*
 * Maps upload broadcasts from UploadService onto an UploadListener: progress with its value and
 * photo key, success with the serialized Multi, and failure. A null intent counts as a failure,
 * and other actions are ignored.
 */
package com.calvito.bcywebview.biz.post.uploadpic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnomex.commonbiz.model.Multi;

public class UploaderReceiver extends BroadcastReceiver {
    private UploadListener listener;

    public UploaderReceiver(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            if (intent.getAction().equals(UploadListener.ACTION_UPLOAD_PROGRESS)) {
                double progress = intent.getDoubleExtra("progress", 0);
                String path = intent.getStringExtra("key");
                listener.onUploadProgress(progress, path);
            } else if (intent.getAction().equals(UploadListener.ACTION_UPLOAD_SUCCESS)) {
                // UploadService also sends this action for uploads that failed, so listeners must
                // check the Multi's update status.
                Multi multi = (Multi) intent.getSerializableExtra("Multi");
                listener.onUploadSuccess(multi);
            } else if (intent.getAction().equals(UploadListener.ACTION_UPLOAD_FAIL)) {
                listener.onUploadFail();
            }
        } else {
            listener.onUploadFail();
        }
    }
}
