package com.bytedance.im.core.model;

/**
 * A span of message indexes, start and end included.
 */
public class Range {
    public long start;
    public long end;

    public Range() {
    }

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return "[" + start + "," + end + "]";
    }
}
