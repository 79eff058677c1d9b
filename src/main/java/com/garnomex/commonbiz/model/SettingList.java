/*
 * Wraps a list of Items, each a key paired with a boolean, behind plain getters and setters. There
 * is no lookup by key, so callers walk units to find a switch.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

/** The privacy or notification switches of a user: one unit per key. */
public class SettingList implements Serializable {

    /**
     * Null until set; getUnits returns this same list object.
     */
    private List<Item> units;

    public List<Item> getUnits() {
        return units;
    }

    public void setUnits(List<Item> units) {
        this.units = units;
    }

    public static class Item implements Serializable {

        private String key;
        /**
         * A primitive, so an Item whose value was never set reads false, not null.
         */
        private boolean value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }
}
