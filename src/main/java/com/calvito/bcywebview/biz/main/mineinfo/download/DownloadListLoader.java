package com.calvito.bcywebview.biz.main.mineinfo.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Reads the stored download list off the main thread and hands it back on the main thread. */
public class DownloadListLoader {
    static final Executor WORKER = Executors.newSingleThreadExecutor();

    public interface DownloadListCallback {
        String load();

        void onLoaded(String result);
    }

    private final DownloadListCallback callback;

    public DownloadListLoader(DownloadListCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            String result = callback.load();
            main.post(() -> callback.onLoaded(result));
        });
    }
}
