/*
 * Holds an unread count for marked messages: a total, a count per tag keyed by tag id, and a list
 * of tags reported as failed. The no-argument constructor leaves totalCount at zero and both
 * collections null; the other stores the passed map and list as given.
 */
package com.bytedance.im.core.model;

import java.util.List;
import java.util.Map;

public class MarkMsgGetUnreadCountModel {

    public long totalCount;
    public Map<Long, Long> tagUnreadCount;
    public List<Long> failedTagList;

    public MarkMsgGetUnreadCountModel(long totalCount, Map<Long, Long> tagUnreadCount, List<Long> failedTagList) {
        this.totalCount = totalCount;
        this.tagUnreadCount = tagUnreadCount;
        this.failedTagList = failedTagList;
    }

    public MarkMsgGetUnreadCountModel(){

    }

    @Override
    public String toString() {
        return "MarkMsgGetUnreadCountModel{" +
                "totalCount=" + totalCount +
                ", tagUnreadCount=" + tagUnreadCount +
                ", failedTagList=" + failedTagList +
                '}';
    }

}
