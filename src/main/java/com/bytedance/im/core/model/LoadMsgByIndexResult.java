/*
 * Holds the outcome of loading messages by index over a range, tracking which part of the original
 * range has been checked and which part is still to check. The three-argument constructor sets
 * origin and toCheck to the given range and checked to an empty Range. Each call to
 * applyLoadResult then appends messages and moves the boundary using the next index returned by
 * the load.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.internal.utils.CollectionUtils2;
import com.bytedance.im.core.internal.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class LoadMsgByIndexResult {

    public boolean success;
    public int direction;
    public Range origin;
    public Range toCheck;
    public Range checked;
    public List<Message> messages;
    public ErrorInfo logId;

    public LoadMsgByIndexResult() {

    }

    /**
     * Only this constructor creates the message list and the ranges; the no-argument one leaves
     * them null, so applyLoadResult and toString need this one.
     */
    public LoadMsgByIndexResult(long index1, long index2, int direction) {
        this.direction = direction;
        this.origin = new Range(index1, index2);
        this.toCheck = new Range(index1, index2);
        this.checked = new Range();
        messages = new ArrayList<>();
    }

    public void applyLoadResult(List<Message> list, Long nextIndexV2, boolean sync) {
        if (!CollectionUtils2.isEmpty(list))
            this.messages.addAll(list);

        // success is set only for non-sync loads; a sync load leaves it as it was.
        if (!sync) {
            this.success = true;
        }

        if (nextIndexV2 != null && nextIndexV2 >= 0) {
            // Move the boundary between the checked part and the part still to check
            if (this.direction == 1) {
                // Direction 1: with toCheck 10..50 and nextIndexV2 30, checked becomes 31..50 (end
                // copied from toCheck.end while it is not yet positive) and toCheck shrinks to
                // 10..30.
                checked.start = nextIndexV2 + 1;
                if (checked.end <= 0) {
                    checked.end = toCheck.end;
                }
                toCheck.end = nextIndexV2;
            } else {
                // The other direction mirrors this: toCheck 10..50 and nextIndexV2 30 give checked
                // 10..29 and toCheck 30..50.
                if (checked.start <= 0) {
                    checked.start = toCheck.start;
                }
                checked.end = nextIndexV2 - 1;
                toCheck.start = nextIndexV2;
            }
        } else {
            // A null or negative next index leaves both ranges unchanged and only logs an error.
            Logger2.e("LoadMsgByIndexV2RangeHandler invalid nextIndexV2:" + nextIndexV2);
        }
    }

    @Override
    public String toString() {
        return "Result{" +
                "direction=" + direction +
                ", origin=" + origin +
                ", toCheck=" + toCheck +
                ", checked=" + checked +
                ", success=" + success +
                ", size=" + messages.size() +
                ", logId=" + (logId == null ? null : logId.getLogId()) +
                '}';
    }
}
