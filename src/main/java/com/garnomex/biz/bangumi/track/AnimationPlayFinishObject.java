/*
 * A LogObject payload holding a single animation item id. The constructor and the setter both
 * write the same field, and the getter returns it unchanged.
 */
package com.garnomex.biz.bangumi.track;

import com.garnomex.lib.base.track.LogObject;

public class AnimationPlayFinishObject implements LogObject {

    private String animation_item_id;

    public String getAnimation_item_id() {
        return animation_item_id;
    }

    public void setAnimation_item_id(String animation_item_id) {
        this.animation_item_id = animation_item_id;
    }

    public AnimationPlayFinishObject(String animation_item_id) {
        this.animation_item_id = animation_item_id;
    }
}
