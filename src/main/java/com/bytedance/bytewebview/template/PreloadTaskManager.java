/*
 * Singleton registry of preload tasks, one per template id, plus a map from template id to the
 * WebViewHolder that tracks that template's page state. Every method is synchronized on the
 * instance, so the list and map are only touched under that lock. addTask replaces any task with
 * the same id and seeds an idle holder the first time an id is seen. The remove methods drop
 * matching tasks together with their holders and ask TemplateManager to release that template's
 * cache.
 */
package com.bytedance.bytewebview.template;

import android.text.TextUtils;

import com.bytedance.bytewebview.multiwebview.WebViewCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PreloadTaskManager {
    private static final String LOG_TAG = "PreloadTaskManager";

    private static class InstanceHolder {
        private static final PreloadTaskManager INSTANCE = new PreloadTaskManager();
    }

    public static PreloadTaskManager getInstance() {
        return PreloadTaskManager.InstanceHolder.INSTANCE;
    }

    private PreloadTaskManager() {
    }

    /**
     * Kept in insertion order; findTask returns the first task whose template id matches.
     */
    private final List<PreloadTask> tasks = new ArrayList<>();

    private final Map<String, WebViewHolder> pageStates = new HashMap<>();

    synchronized void addTask(TemplateInfo templateInfo,
                              WebViewCreator resourceFetcher,
                              TemplateCallback callback) {
        // PreloadTask compares by identity, so contains never matches this new task; an earlier
        // task with the same id is dropped first so the new one replaces it.
        PreloadTask task = new PreloadTask(templateInfo, resourceFetcher, callback);
        Iterator<PreloadTask> it = tasks.iterator();
        while (it.hasNext()) {
            if (it.next().getTemplateInfo().getTemplateId().equals(templateInfo.getTemplateId())) {
                it.remove();
            }
        }
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        // Only the first registration of an id creates a holder, with no WebView and IDLE state;
        // re-adding a template keeps its existing page state.
        if (!pageStates.containsKey(templateInfo.getTemplateId())) {
            pageStates.put(templateInfo.getTemplateId(), new WebViewHolder(null, new SnapshotStats(WebViewState.IDLE)));
        }
    }

    /**
     * Matches by id string; for each match, the holder is dropped and the cache released.
     */
    synchronized void removeTasksByTemplateId(String templateId) {
        Iterator<PreloadTask> it = tasks.iterator();
        while (it.hasNext()) {
            TemplateInfo templateInfo = it.next().getTemplateInfo();
            if (templateInfo.getTemplateId().equals(templateId)) {
                it.remove();
                pageStates.remove(templateInfo.getTemplateId());

                TemplateManager.getInstance().releaseCache(templateInfo.getTemplateId());
            }
        }
    }

    /**
     * Matches by TemplateInfo.equals instead of by id, then cleans up by id, as
     * removeTasksByTemplateId does.
     */
    synchronized void removeTask(TemplateInfo templateInfo) {
        Iterator<PreloadTask> it = tasks.iterator();
        while (it.hasNext()) {
            TemplateInfo info = it.next().getTemplateInfo();
            if (info.equals(templateInfo)) {
                it.remove();
                pageStates.remove(info.getTemplateId());

                TemplateManager.getInstance().releaseCache(templateInfo.getTemplateId());
            }
        }
    }

    synchronized PreloadTask findTask(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            TemplateBridge.logInfo(LOG_TAG, "TextUtils.isEmpty(templateId)");
            return null;
        }
        for (PreloadTask task : tasks) {
            if (task.getTemplateInfo().getTemplateId().equals(templateId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Empty ids log and return null, as findTask does; the nested findTask call re-enters the same
     * lock, which Java monitors allow.
     */
    synchronized TemplateInfo getTemplateInfo(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            TemplateBridge.logInfo(LOG_TAG, "TextUtils.isEmpty(templateId)");
            return null;
        }

        PreloadTask task = this.findTask(templateId);

        if (task != null) {
            return task.getTemplateInfo();
        }
        return null;
    }

    synchronized WebViewHolder getPageState(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            TemplateBridge.logInfo(LOG_TAG, "TextUtils.isEmpty(templateId)");
            return null;
        }
        return pageStates.get(templateId);
    }

    /**
     * Returns the holder previously stored for the id, or null; unlike getPageState, it has no
     * empty-id check.
     */
    synchronized WebViewHolder putPageState(String templateId, WebViewHolder snapshot) {
         return pageStates.put(templateId, snapshot);
    }

    /**
     * Releases the stored holder but leaves it in the map, so getPageState still returns it
     * afterwards.
     */
    synchronized void releasePageState(String templateId) {
        WebViewHolder snapshot = pageStates.get(templateId);
        if (null != snapshot) {
            snapshot.release();
        }
    }

    /**
     * Drops tasks and holders without releasing the holders or calling releaseCache, unlike the
     * remove methods.
     */
    synchronized void clearTasks() {
        tasks.clear();
        pageStates.clear();
    }

}
