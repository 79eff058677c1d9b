/*
 * Receives a decoded keyframes image along with the key it was loaded under.
 */
package com.bytedance.awemeopen.apps.framework.base.view.digg;

import com.facebook.keyframes.model.KFImage;

public interface ImageLoadCallback {
  void provider(KFImage kfImage,String key);
}
