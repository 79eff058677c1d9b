package com.garnomex.biz.bangumi.track;

import com.garnomex.lib.base.track.LogObject;

/**
 * Log payload for entering a bangumi's page: the bangumi's id and name.
 */
public class EnterAnimationSetObject implements LogObject {

    private String animation_id;

    private String name;

    public EnterAnimationSetObject(String animation_id, String name) {
        this.animation_id = animation_id;
        this.name = name;
    }

    public String getAnimation_id() {
        return animation_id;
    }

    public String getName() {
        return name;
    }
}
