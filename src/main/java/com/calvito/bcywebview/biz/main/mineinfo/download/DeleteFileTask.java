package com.calvito.bcywebview.biz.main.mineinfo.download;

import android.os.Handler;
import android.os.Looper;

/** Deletes a download's files off the main thread, then reports back on the main thread. */
public class DeleteFileTask {

    public interface DeleteCallback {
        void doDelete();

        void onDeleted();
    }

    private final DeleteCallback callback;

    public DeleteFileTask(DeleteCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        DownloadListLoader.WORKER.execute(() -> {
            callback.doDelete();
            main.post(callback::onDeleted);
        });
    }
}
