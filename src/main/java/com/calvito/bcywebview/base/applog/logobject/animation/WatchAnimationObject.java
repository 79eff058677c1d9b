/*
 * Carries one animation item id for a LogObject event. The constructor requires the id, and the
 * getter and setter read or replace it later.
 */
package com.calvito.bcywebview.base.applog.logobject.animation;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class WatchAnimationObject  implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;


    public String getAnimation_item_id() {
        return animation_item_id;
    }

    public void setAnimation_item_id(String animation_item_id) {
        this.animation_item_id = animation_item_id;
    }

    private String animation_item_id;

    public WatchAnimationObject(String animation_item_id) {
        this.animation_item_id = animation_item_id;
    }
}
