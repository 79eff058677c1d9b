/*
 * A LogObject payload pairing an animation id with a stay_time long. Both fields have a getter and
 * a setter, so a caller can change either after construction. This class does not fix the unit of
 * stay_time.
 */
package com.garnomex.biz.bangumi.track;

import com.garnomex.lib.base.track.LogObject;

public class CommonStayTimeObject implements LogObject {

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

    public CommonStayTimeObject(String animation_id, long stay_time) {
        this.animation_id = animation_id;
        this.stay_time = stay_time;
    }
}
