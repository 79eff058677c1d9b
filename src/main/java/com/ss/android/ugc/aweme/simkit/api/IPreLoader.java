/*
 * Preloads requests around a position, reports preloaded sizes by request or by key, and clears
 * the cache.
 */
package com.ss.android.ugc.aweme.simkit.api;

import java.util.List;

public interface IPreLoader {

  void preload(List<IPlayRequest> playRequestList, int position);

  int getPreloadSize(IPlayRequest playRequest);

  long getPreloadSize(String key);

  void clearCache();
}
