/*
 * Appends entries to the signed-in user's stored list on a background thread. It reads the JSON
 * list kept under "statistics" plus the uid, adds the new entries after the old ones, and writes
 * the whole list back.
 */
package com.calvito.bcywebview.biz.circle.statistics;

import android.content.Context;
import android.os.AsyncTask;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.CircleEnterStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds circle entries to the signed-in user's circle-entry history, off the main thread, where
 * CircleStatisticsTask reads it back (the "circle_statistics" preferences, one JSON list per uid).
 */
public class SaveStatisticsTask extends AsyncTask<Void, Void, Void> {
    private final List<CircleEnterStatistics> entries;
    private final Context context;

    public SaveStatisticsTask(List<CircleEnterStatistics> entries, Context context) {
        this.entries = entries;
        // Only the application context is kept, so the task holds no activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String key = "statistics" + SessionManager.getInstance().getUserSession().getUid();
        Gson gson = new Gson();
        // With nothing stored yet, the default "[]" parses to an empty list, so the first save
        // writes just the new entries.
        List<CircleEnterStatistics> all = gson.fromJson(SPHelper.getString(context, "circle_statistics", key, "[]"),
                new TypeToken<List<CircleEnterStatistics>>() {
                }.getType());
        List<CircleEnterStatistics> list = new ArrayList<>(all);
        list.addAll(entries);
        SPHelper.putString(context, "circle_statistics", key, gson.toJson(list));
        return null;
    }
}
