package com.calvito.bcywebview.biz.detail.action;

import android.app.AlertDialog;
import android.content.Context;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.Timeline;

/** The owner's actions on a post, offered in a list (edit, delete); the callback hears the one picked. */
public class TimelineActionLoader {
    public static final int ACTION_EDIT = 0;
    public static final int ACTION_DELETE = 1;

    public interface Callback {
        void onAction(int action);
    }

    private final Context context;
    private final Callback callback;

    public TimelineActionLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load(Timeline timeline) {
        String[] items = {context.getString(R.string.novel_edit), context.getString(R.string.mydialog_delete)};
        new AlertDialog.Builder(context).setItems(items, (dialog, which) -> callback.onAction(which)).show();
    }
}
