/*
 * Shows download rows in a RecyclerView and drives their FileDownloader tasks through the shared
 * DownloadTaskManager. The adapter keeps its own copy of the screen's list, refreshed only by
 * syncItems, and a per-id map of state text that each task's listener updates; rows read that map,
 * falling back to whether the file exists. setup must come before syncItems for auto-start items
 * to begin, and each change to the screen's list is saved as JSON in shared preferences. release
 * stops row refreshes but leaves tasks running.
 */
package com.calvito.bcywebview.biz.main.mineinfo.download;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.NetworkUtils;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.DownloadItem;
import com.garnomex.lib.base.sp.SPHelper;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download list's rows: each shows the file and its state. A tap starts or pauses the
 * download, a long press removes it (the screen then deletes its files). The rows follow the
 * screen's list only when syncItems is called.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {
    private final Context context;
    /**
     * The screen's list, held by reference: long presses remove from it and save writes it, so
     * this is the list that is persisted.
     */
    private final List<DownloadItem> source;
    /**
     * The rows actually shown; filled from source only in syncItems, so anything added to source
     * appears only after the next sync.
     */
    private final List<DownloadItem> items = new ArrayList<>();
    /**
     * Last state text per download id, set by start and the task listeners; ids missing here fall
     * back to the file check in stateOf.
     */
    private final Map<Integer, String> states = new HashMap<>();
    /**
     * Off until setup; while off, syncItems only copies the list.
     */
    private boolean autoStart;
    /**
     * Set by release; listeners of tasks still running keep updating states but no longer refresh
     * rows.
     */
    private boolean released;

    public DownloadAdapter(Context context, List<DownloadItem> source) {
        this.context = context;
        this.source = source;
    }

    /** From now on, items marked to start by themselves start when they are synced. */
    public void setup() {
        autoStart = true;
    }

    /** Shows the screen's list; items marked auto-start start once (off Wi-Fi only if allowed). */
    public void syncItems() {
        // Clear then copy, so the rows match source in order, duplicates included.
        items.clear();
        items.addAll(source);
        if (!autoStart) {
            return;
        }
        boolean wifi = NetworkUtils.isWifi(context);
        boolean changed = false;
        for (DownloadItem item : items) {
            // An item starts only if marked and either on Wi-Fi or allowed off Wi-Fi, and its mark
            // is cleared so a later sync does not start it again. Example: on mobile data with
            // is_auto_not_wifi false, the item stays marked and waits for a sync on Wi-Fi.
            if (item.isAuto_start() && (wifi || item.isIs_auto_not_wifi())) {
                item.setAuto_start(false);
                start(item);
                changed = true;
            }
        }
        // Saves only when a mark was cleared, so the cleared marks persist.
        if (changed) {
            save();
        }
    }

    public int getDataCount() {
        return items.size();
    }

    public boolean hasRunningTask() {
        return DownloadTaskManager.getInstance().hasRunningTask();
    }

    /**
     * Pauses the task of every shown item (the manager skips ids with no task), then saves source.
     */
    public void pause() {
        for (DownloadItem item : items) {
            DownloadTaskManager.getInstance().pause(item);
        }
        save();
    }

    public void release() {
        released = true;
    }

    /**
     * Persists the whole source list, so storage mirrors the screen's list rather than the shown
     * rows.
     */
    private void save() {
        SPHelper.putString(context, "download_list", "download_list", new Gson().toJson(source));
    }

    private void start(DownloadItem item) {
        // Waiting is recorded before the task starts, so a rebind before the first callback
        // already shows it.
        states.put(item.getId(), context.getString(R.string.download_state_waiting));
        DownloadTaskManager.getInstance().start(item, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                show(item, context.getString(R.string.download_state_waiting));
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Long arithmetic keeps soFarBytes times 100 from overflowing an int; an unknown
                // total (0 or less) shows 0. Example: 750 of 1000 bytes gives 75.
                int percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                show(item, context.getString(R.string.download_state_running, percent));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                show(item, context.getString(R.string.download_state_done));
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                show(item, context.getString(R.string.download_state_paused));
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                show(item, context.getString(R.string.download_state_failed));
            }

            // Warnings leave the state text unchanged.
            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });
    }

    /**
     * indexOf relies on the item's equals; an item no longer in the rows still updates states but
     * refreshes no row.
     */
    private void show(DownloadItem item, String state) {
        states.put(item.getId(), state);
        int index = items.indexOf(item);
        if (!released && index >= 0) {
            notifyItemChanged(index);
        }
    }

    private String stateOf(DownloadItem item) {
        String state = states.get(item.getId());
        if (state != null) {
            return state;
        }
        // With no recorded state, a file already at its path counts as done; otherwise, including
        // a null file name, it shows as paused.
        boolean done = item.getFile_name() != null && new File(item.getFile_name()).exists();
        return context.getString(done ? R.string.download_state_done : R.string.download_state_paused);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // 16dp horizontal and 8dp vertical padding in pixels; for example, density 2 gives 32 and
        // 16 px.
        int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DownloadItem item = items.get(position);
        holder.name.setText(Uri.parse(item.getUrl()).getLastPathSegment());
        holder.state.setText(stateOf(item));
        // The manager decides: a running task pauses, and anything else (never started, paused,
        // finished or failed) starts a fresh task that replaces the map entry for that id.
        holder.itemView.setOnClickListener(v -> {
            if (DownloadTaskManager.getInstance().isRunning(item)) {
                DownloadTaskManager.getInstance().pause(item);
            } else {
                start(item);
                show(item, context.getString(R.string.download_state_waiting));
            }
        });
        // Removes the row from both lists and saves, then notifies watchers with
        // DELETE_DOWNLOAD_ITEM and the item so the screen can delete its files.
        holder.itemView.setOnLongClickListener(v -> {
            items.remove(item);
            source.remove(item);
            save();
            BaseObserver.getInstance().notifyWatchers(BaseObserver.DELETE_DOWNLOAD_ITEM, item);
            return true;
        });
    }

    /**
     * Both text views are built in code and added to the row, with no layout file.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        Holder(LinearLayout row) {
            super(row);
            name = new TextView(row.getContext());
            state = new TextView(row.getContext());
            row.addView(name);
            row.addView(state);
        }
    }
}
