/*
 * Describes one playback request, identified by a key. Only getKey and getPlayItems must be
 * implemented. Every other accessor defaults to null or zero, so callers must treat those values
 * as possibly absent.
 */
package com.ss.android.ugc.aweme.simkit.api;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;

public interface IPlayRequest {
  String getKey();

  default IVideoModel getVideoModel() { return null; }

  List<IPlayItem> getPlayItems();

  /**
   * Null by default and kept apart from the required getPlayItems list.
   */
  default List<IPlayItem> getSelectablePlayItems() {
    return null;
  }

  default Object getTag() {
    return null;
  }

  default List<Object> getTags() {
    return null;
  }

  default String getVolumeLoudMeta() {
    return null;
  }

  default long getDuration() {
    return 0;
  }

  default float getAspectRatio() {
    return 0;
  }

  default List<JsonElement> getVideoThumbs() {
    return null;
  }

  default HashMap<String, Object> getMobCommonParams() {
    return null;
  }

  default PlayerOptions getPlayerOptions() {
    return null;
  }

  default String getRatio() {
    return null;
  }

  default long getCdnUrlExpired() {
    return 0;
  }

}
