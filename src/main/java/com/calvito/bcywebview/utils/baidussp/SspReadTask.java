/*
 * Loads a cached Strategy for one ad position on a background thread and reports it on the main
 * thread. doInBackground reads the file named by formatting key_profix with adPosition and parses
 * it with Gson; onPostExecute calls succ only for a non-null result and fail otherwise.
 */
package com.calvito.bcywebview.utils.baidussp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class SspReadTask extends AsyncTask<Void, String, Strategy> {

    private String key_profix;
    private String adPosition;
    private WeakReference<Context> weakReference;
    private SspReadComplateListener sspReadComplateListener;

    public SspReadTask(Context context, String key_profix, String adPosition,
                       SspReadComplateListener sspReadComplateListener) {
        weakReference = new WeakReference<Context>(context);
        this.key_profix = key_profix;
        this.adPosition = adPosition;
        this.sspReadComplateListener = sspReadComplateListener;
    }

    @Override
    protected Strategy doInBackground(Void... params) {
        Strategy strategy = null;
        try {
            Context context = weakReference.get();
            if (context == null) {
                return strategy;
            }
            Gson gson = new Gson();
            String json = SSPCache.read(context, String.format(key_profix, adPosition));
            // An absent file reads as "", so parsing is skipped and the task ends in fail().
            if (!TextUtils.isEmpty(json)) {
                strategy = gson.fromJson(json, Strategy.class);
            }
        } catch (Exception e) {

        }
        // Any exception while parsing is swallowed and leaves strategy null, so malformed cache
        // content is reported as fail rather than thrown.
        return strategy;
    }

    @Override
    protected void onPostExecute(Strategy result) {
        if (result != null) {
            sspReadComplateListener.succ(result);
        } else {
            sspReadComplateListener.fail();
        }
    }

    public interface SspReadComplateListener {
        void succ(Strategy result);

        void fail();
    }

}
