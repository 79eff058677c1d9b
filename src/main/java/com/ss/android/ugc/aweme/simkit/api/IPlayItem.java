/*
 * Describes one playable source, with key, URLs, size, duration and codec required. Quality type
 * and bitrate default to 0, and gear name defaults to an empty string.
 */
package com.ss.android.ugc.aweme.simkit.api;

import java.util.List;

public interface IPlayItem {
  String getKey();

  String getVideoKey();

  default Object getTag() {
    return null;
  }

  default List<Object> getTags() {
    return null;
  }

  List<String> getUrls();

  long getSize();

  long getDuration();

  int getCodecType();

  default int getQualityType() {
    return 0;
  }

  default int getBitRate() {
    return 0;
  }

  default String getGearName() {
    return "";
  }
}
