/*
 * Holds two booleans that read false until set and a list of Role values. The one-argument
 * constructor stores the given list by reference, while the no-argument one leaves character null.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.List;

public class Property implements Serializable {
    private boolean forbidden_right_click;
    private boolean water_mark;//是否有水印

    public boolean isWater_mark() {
        return water_mark;
    }

    public void setWater_mark(boolean water_mark) {
        this.water_mark = water_mark;
    }

    private List<Role> character;

    /**
     * Only character can be set through a constructor; both flags still start false and need their
     * setters.
     */
    public Property( List<Role> character) {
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
}
