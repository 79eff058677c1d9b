/*
 * Post property settings: a role list, a watermark flag, a right-click flag and a video type, with
 * the two video type values as constants. Fields sit between their accessors, which has no effect
 * in Java.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子的属性设置相关
 */
public class Property implements Serializable {
    public static final int VIDEO_TYPE_ORIGINAL = 1;
    public static final int VIDEO_TYPE_REPRINT = 2;

    private List<Role> character;

    public boolean isWater_mark() {
        return water_mark;
    }

    public void setWater_mark(boolean water_mark) {
        this.water_mark = water_mark;
    }

    private boolean water_mark;


    /**
     * Sets only character. The booleans start false and video_type starts at 0.
     */
    public Property(List<Role> character) {
        this.character = character;
    }

    public Property() {
    }

    public List<Role> getCharacter() {
        return character;
    }

    public void setCharacter(List<Role> character) {
        this.character = character;
    }

    public boolean isForbidden_right_click() {
        return forbidden_right_click;
    }

    public void setForbidden_right_click(boolean forbidden_right_click) {
        this.forbidden_right_click = forbidden_right_click;
    }

    private boolean forbidden_right_click;
    //转载标志，1为原创，2为转载。
    private int video_type;

    /**
     * Returns the raw int, which is 0 when never assigned and so matches neither constant.
     */
    public int getVideo_type() {
        return video_type;
    }

    /**
     * Compares against VIDEO_TYPE_REPRINT (2). The unset value 0 and the value 1 both
     * give false.
     */
    public boolean isReprint() {
        return video_type == VIDEO_TYPE_REPRINT;
    }
}
