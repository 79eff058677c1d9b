/*
 * Carries one animation item id for a LogObject event. The id is given at construction and can be
 * replaced through the setter.
 */
package com.calvito.bcywebview.base.applog.logobject.animation;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class AnimationPlayFinishObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getAnimation_item_id() {
        return this.animation_item_id;
    }

    public void setAnimation_item_id(String animation_item_id) {
        this.animation_item_id = animation_item_id;
    }

    private String animation_item_id;

    public AnimationPlayFinishObject(String animation_item_id) {
        this.animation_item_id = animation_item_id;
    }
}
