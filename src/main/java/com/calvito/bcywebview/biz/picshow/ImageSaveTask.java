package com.calvito.bcywebview.biz.picshow;

import android.os.AsyncTask;

import com.calvito.bcywebview.utils.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a downloaded picture to the file that FileUtil.getFile names for its URL, off the main thread, and tells
 * the callback the saved path or that it failed.
 */
public class ImageSaveTask extends AsyncTask<File, Void, String> {

    public interface SaveCallback {
        default void onSuccess(String path) {
            onSaved(path);
        }

        default void onError() {
            onFinished();
        }

        /** The mixed-page picture pager's names for the same two results. */
        default void onSaved(String path) {
        }

        default void onFinished() {
        }
    }

    private final String url;
    private final SaveCallback callback;

    public ImageSaveTask(String url, SaveCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(File... files) {
        File target = FileUtil.getFile(url);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(files[0]); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return target.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            callback.onSuccess(path);
        } else {
            callback.onError();
        }
    }
}
