/*
 * Runs one page-list load through a callback: fetchPages runs on AsyncTask's background thread,
 * and its result goes to savePages on the main thread. A non-null callback must be passed in
 * before execute is called.
 */
package com.calvito.bcywebview.biz.detail.task;

import android.os.AsyncTask;

import java.util.List;

public class PageListTask extends AsyncTask<Void, Void, List<String>> {

    /**
     * The callback supplies both the work and the result handling; its two methods run on
     * different threads.
     */
    private PageListTask.PageListCallback callback;

    public PageListTask(PageListCallback callback) {
        this.callback = callback;
    }

    @Override
    public List<String> doInBackground(Void... params) {
        return loadPages(params);
    }

    @Override
    public void onPostExecute(List<String> strings) {
        deliverPages(strings);
    }

    public List<String> loadPages(Void... params) {
        return callback.fetchPages();
    }

    public void deliverPages(List<String> pages) {
        callback.savePages(pages);
    }

    public static interface PageListCallback {
        List<String> fetchPages();
        void savePages(List<String> pages);
    }
}
