/*
 * Wraps one animation item id for a LogObject event. The constructor requires the id, and the
 * setter can replace it afterwards.
 */
package com.calvito.bcywebview.base.applog.logobject.animation;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class AnimationPauseObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String animation_item_id;

    public AnimationPauseObject(String animation_item_id) {
        this.animation_item_id = animation_item_id;
    }

    public String getAnimation_item_id() {
        return animation_item_id;
    }

    public void setAnimation_item_id(String animation_item_id) {
        this.animation_item_id = animation_item_id;
    }
}
