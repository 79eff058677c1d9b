/*
 * Holds one stay-time record as a LogObject: an animation id paired with a long stay_time. The
 * constructor sets both values, and the getters and setters read or replace them one at a time.
 */
package com.calvito.bcywebview.base.applog.logobject.stay;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

public class CommonStayTimeObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String animation_id;
    private long stay_time;

    public String getAnimation_id() {
        return animation_id;
    }

    public void setAnimation_id(String animation_id) {
        this.animation_id = animation_id;
    }

    public long getStay_time() {
        return stay_time;
    }

    public void setStay_time(long stay_time) {
        this.stay_time = stay_time;
    }

    /**
     * No no-argument constructor is declared, so every instance starts from both values passed
     * here.
     */
    public CommonStayTimeObject(String animation_id, long stay_time) {
        this.animation_id = animation_id;
        this.stay_time = stay_time;
    }
}
