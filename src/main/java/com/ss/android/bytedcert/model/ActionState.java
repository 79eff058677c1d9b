/*
 * Mutable holder for an action's count and whether it has finished; the no-arg constructor leaves
 * count at 0 and finished false.
 */
package com.ss.android.bytedcert.model;

public class ActionState {

    private int count;
    private boolean finished = false;

    public ActionState() {
    }

    public ActionState(int count, boolean finished) {
        this.count = count;
        this.finished = finished;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
