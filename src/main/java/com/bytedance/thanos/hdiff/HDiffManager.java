/*
 * Keeps a process-wide list of progress listeners, reached through a lazily created singleton.
 * Adds and removes run under the instance lock. While the list is empty it is swapped for a fresh
 * copy-on-write list, so package code that iterates getListeners is not disturbed by concurrent
 * changes.
 */
package com.bytedance.thanos.hdiff;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HDiffManager {
  public interface ProgressListener {
    void onProgress(float progress);
  }

  private HDiffManager() {}

  private List<ProgressListener> mListeners = Collections.emptyList();

  /**
   * The field is volatile so the double-checked locking in getInstance never hands out a partly
   * built instance.
   */
  private static volatile HDiffManager INSTANCE = null;

  public static HDiffManager getInstance() {
    if (INSTANCE == null) {
      synchronized (HDiffManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new HDiffManager();
        }
      }
    }
    return INSTANCE;
  }

  public synchronized void addListener(ProgressListener listener) {
    if (mListeners.isEmpty()) {
      mListeners = new CopyOnWriteArrayList<>();
    }
    mListeners.add(listener);
  }

  public synchronized void removeListener(ProgressListener listener) {
    if (mListeners.isEmpty()) {
      mListeners = new CopyOnWriteArrayList<>();
    }
    mListeners.remove(listener);
  }

  List<ProgressListener> getListeners() {
    return mListeners;
  }
}
