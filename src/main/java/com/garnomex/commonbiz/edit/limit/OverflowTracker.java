/*
 * Compares a count with a fixed limit: update stores count minus limit in delta and returns true
 * only when the count exceeds the limit.
 */
package com.garnomex.commonbiz.edit.limit;

public class OverflowTracker {
    private int delta;
    private int limit;

    public OverflowTracker(int limit) {
        this.limit = limit;
    }

    public int getDelta() {
        return delta;
    }

    public int getLimit() {
        return limit;
    }


    public boolean update(int count) {
        delta = count - limit;
        return count - limit > 0;
    }


}
