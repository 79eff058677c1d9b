/*
 * Supplies the FrameLayout the player is placed into. Using a surface directly is opt-in, since
 * the defaults return false and a null surface, and the next host defaults to null.
 */
package com.ss.android.ugc.aweme.simkit.api;

import android.view.Surface;
import android.widget.FrameLayout;

public interface IPlayerHost {

  FrameLayout getPlayViewContainer();

  default boolean isUseSurfaceDirectly() {
    return false;
  }

  /**
   * @return null表示不支持直接使用Surface，由Manager创建与管理Surface
   */
  default Surface getSurface() {
    return null;
  }

  default IPlayerHost getNextPlayerHost(){
    return null;
  }
}
