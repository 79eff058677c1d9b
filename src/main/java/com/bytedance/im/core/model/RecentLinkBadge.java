/*
 * Holds a badge count for the recent link, -1 until assigned, plus an optional trace.
 */
package com.bytedance.im.core.model;

public class RecentLinkBadge {
    public int newBadgeCount = -1;

    public TraceWrapper trace;

    /**
     * return {newBadgeCountInRecentLink:10}
     */
    @Override
    public String toString() {
        return "{" + "newBadgeCountInRecentLink" + ":" + newBadgeCount + '}';
    }
}
