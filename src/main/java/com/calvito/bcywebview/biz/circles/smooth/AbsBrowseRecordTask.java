/*
 * Reads the user's saved circle history as a JSON list, drops any entry for the same circle,
 * appends the given circle as the newest entry, trims the oldest entries and writes the list back,
 * all in doInBackground. The context is held weakly, so once it is gone the run ends with nothing
 * read or written.
 */
package com.calvito.bcywebview.biz.circles.smooth;

import android.content.Context;
import android.os.AsyncTask;

import com.garnomex.commonbiz.model.DiscoverData;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Moves a browsed circle (of the given type: work or tag) to the newest end of the user's circle history, off the
 * main thread; the history keeps the last 20 circles.
 */
public class AbsBrowseRecordTask extends AsyncTask<Void, Void, Void> {
    private static final int MAX = 20;
    private final String type;
    private final DiscoverData circle;
    private final WeakReference<Context> contextRef;

    public AbsBrowseRecordTask(String type, DiscoverData circle, Context context) {
        this.type = type;
        this.circle = circle;
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // Each signed-in uid gets its own saved history.
        String name = "history_circle" + SessionManager.getInstance().getUserSession().getUid();
        Gson gson = new Gson();
        List<DiscoverData> history = gson.fromJson(SPHelper.getString(context, name, "circle", "[]"),
                new TypeToken<List<DiscoverData>>() {
                }.getType());
        for (Iterator<DiscoverData> it = history.iterator(); it.hasNext(); ) {
            DiscoverData old = it.next();
            // An entry matches only when type, id and name all agree; the new circle's id and name
            // go through String.valueOf, so a null one compares as the text "null".
            if (type.equals(old.getType()) && String.valueOf(circle.getId()).equals(old.getId())
                    && String.valueOf(circle.getName()).equals(old.getName())) {
                it.remove();
            }
        }
        // The type is set before adding so that later runs can match this entry.
        circle.setType(type);
        history.add(circle);
        // Index 0 holds the oldest entry: with 20 stored and one added, the size is 21 and one
        // entry is dropped from the front.
        while (history.size() > MAX) {
            history.remove(0);
        }
        SPHelper.putString(context, name, "circle", gson.toJson(history));
        return null;
    }
}
