/*
 * Carries two ids, a name and a duration for a LogObject event. All four are fixed by the
 * constructor, because the class has no setters or getters.
 */
package com.calvito.bcywebview.base.applog.logobject.animation;

import com.garnomex.lib.base.track.LogObject;

public class AnimationPlayTimeObject implements LogObject {
    private String animation_item_id;
    private String animation_id;
    private String name;
    private long duration;




    public AnimationPlayTimeObject(String animation_item_id, String animation_id, String name, long duration) {
        this.animation_item_id = animation_item_id;
        this.animation_id = animation_id;
        this.name = name;
        this.duration = duration;
    }

}
