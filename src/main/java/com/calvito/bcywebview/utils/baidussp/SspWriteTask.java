/*
 * Writes a strategy JSON string to the cache file of one ad position on a background thread,
 * reporting nothing back.
 */
package com.calvito.bcywebview.utils.baidussp;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class SspWriteTask extends AsyncTask<Void, Void, Void> {

    private String key_profix;
    private String adPosition;
    private String json;

    private WeakReference<Context> weakReference;

    public SspWriteTask(Context context, String key_profix, String adPosition, String json) {
        weakReference = new WeakReference<Context>(context);
        this.key_profix = key_profix;
        this.adPosition = adPosition;
        this.json = json;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context = weakReference.get();
        if (context != null) {
            // Skipped once the Context is collected; the boolean from SSPCache.write is ignored,
            // so a failed write is silent.
            SSPCache.write(context, String.format(key_profix, adPosition), json);
        }
        return null;
    }

}
