package com.calvito.bcywebview.biz.post.article.task;

import android.os.AsyncTask;

/**
 * The article editor's auto-save: asks its callback off the main thread whether a draft save was started, then
 * reports the answer on the main thread.
 */
public class AutoSaveTask extends AsyncTask<Void, Void, Boolean> {
    public interface AutoSaveCallback {
        Boolean checkDraftNeeded();

        void onSaved(boolean saved);
    }

    private final AutoSaveCallback callback;

    public AutoSaveTask(AutoSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return callback.checkDraftNeeded();
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        callback.onSaved(saved != null && saved);
    }
}
