/*
 * An IntentService whose worker ignores the intent's content and writes two preferences: it resets
 * "setAliasSucc" to false and sets "alias" in the "cleanTask" group to true.
 */
package com.calvito.bcywebview.base.service;

import android.app.IntentService;
import android.content.Intent;

import com.garnomex.lib.base.sp.SPHelper;

public class CleanAliasService extends IntentService{

    /**
     * Android creates services through a public no-argument constructor; the string names the
     * worker thread.
     */
    public CleanAliasService() {
        super("CleanService");

    }

    public CleanAliasService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SPHelper.putBoolean(this,"setAliasSucc",false);
        SPHelper.putBoolean(this, "cleanTask", "alias", true);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
