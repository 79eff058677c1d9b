/*
 * Copies the body of an HTTP(S) URL into a local file on a background thread, then reports success
 * or the thrown error to a callback. One shared instance serves every caller.
 */
package com.ss.android.ugc.aweme.simkit.config.player.thumb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a thumb file to a path on a background thread and tells the callback whether it was written.
 */
public class Downloader {
    public static final Downloader INSTANCE = new Downloader();
    /**
     * With a single thread, downloads run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(Throwable throwable);
    }

    public void download(String url, String savePath, Callback<Boolean> callback) {
        // download returns at once, and both callbacks run later on the executor thread, not on
        // the caller's thread.
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The try-with-resources closes both streams before the connection is
                // disconnected; any file already at savePath is overwritten.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(savePath))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                // Runs only after the whole copy finished without throwing. A network, I/O or cast
                // error is passed to onFailure instead.
                callback.onSuccess(true);
            } catch (Throwable t) {
                callback.onFailure(t);
            }
        });
    }
}
