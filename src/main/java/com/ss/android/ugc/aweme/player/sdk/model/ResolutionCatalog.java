/*
 * Describes the resolutions a source offers, as resolution and integer pairs, and picks one of
 * them.
 */
package com.ss.android.ugc.aweme.player.sdk.model;

import android.util.Pair;

import java.util.List;

public interface ResolutionCatalog {
  String getResolutionLabel();
  List<Pair<IResolution, Integer>> getResolutionList();

  Object getPayload();

  /**
   * Returns the same object as getPayload unless an implementation overrides it.
   */
  default Object getRawModel() {
    return getPayload();
  }

  IResolution selectResolution(IResolution resolution);
}
