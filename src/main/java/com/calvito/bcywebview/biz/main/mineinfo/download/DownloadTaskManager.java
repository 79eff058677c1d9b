/*
 * Keeps one FileDownloader task per download id in a process-wide singleton, so rows, pauses and
 * running checks all address the same tasks. start replaces any earlier task stored for that id;
 * pause, isRunning and remove act only on the task the map holds for the id.
 */
package com.calvito.bcywebview.biz.main.mineinfo.download;

import com.garnomex.commonbiz.model.DownloadItem;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.Map;

/** The download tasks started from the download list, by download id. */
public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final Map<Integer, BaseDownloadTask> tasks = new HashMap<>();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public void start(DownloadItem item, FileDownloadListener listener) {
        BaseDownloadTask task = FileDownloader.getImpl().create(item.getUrl())
                .setPath(item.getFile_name())
                .setListener(listener);
        // Stored before start, so isRunning finds the task even if its listener fires at once; an
        // older task for the same id leaves the map without being paused.
        tasks.put(item.getId(), task);
        task.start();
    }

    public void pause(DownloadItem item) {
        BaseDownloadTask task = tasks.get(item.getId());
        if (task != null) {
            task.pause();
        }
    }

    public boolean isRunning(DownloadItem item) {
        BaseDownloadTask task = tasks.get(item.getId());
        return task != null && task.isRunning();
    }

    public boolean hasRunningTask() {
        for (BaseDownloadTask task : tasks.values()) {
            if (task.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public void remove(DownloadItem item) {
        BaseDownloadTask task = tasks.remove(item.getId());
        if (task != null) {
            task.pause();
        }
    }
}
