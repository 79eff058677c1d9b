package com.calvito.bcywebview.biz.account.transfer;

import android.content.Context;
import android.os.AsyncTask;

import com.calvito.bcywebview.base.data.user.LoginDataTransporter;

/**
 * The account update that UpdateStackActivity waits for: off the main thread it moves the signed-in user that an
 * older version stored into the app's current store (the app's LoginDataTransporter), then tells the callback.
 */
public class UpdateAccountTask extends AsyncTask<Void, Void, Boolean> {
    public interface UpdateCallback {
        void onSuccess();

        void onFailure();
    }

    private final Context context;
    private final UpdateCallback callback;

    public UpdateAccountTask(Context context, UpdateCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            LoginDataTransporter.transportLoginData(context);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
