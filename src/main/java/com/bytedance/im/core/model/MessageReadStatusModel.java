/*
 * Describes read status in a conversation between a start and an end index: the uids that have
 * read and all uids counted. The constructor derives readCount and allCount from the sizes of the
 * two lists, so both lists must be non-null. The counts are snapshots: the setters replace the
 * lists without recomputing them, and the counts have no setters.
 */
package com.bytedance.im.core.model;

import java.util.ArrayList;
import java.util.List;

public class MessageReadStatusModel {


    /**
     * These initial values are always replaced by the constructor's arguments, since it is the
     * only constructor.
     */
    private List<Long> readUidList = new ArrayList<>();
    private List<Long> allUidList = new ArrayList<>();
    private String conversationId = "";
    private long startIndex;
    private long endIndex;
    private int readCount;
    private int allCount;

    public MessageReadStatusModel(List<Long> readUidList, List<Long> allUidList, String conversationId, long startIndex, long endIndex) {
        this.readUidList = readUidList;
        this.allUidList = allUidList;
        this.conversationId = conversationId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // Example: lists of 3 and 10 uids give readCount 3 and allCount 10; a later setReadUidList
        // with 5 uids still reports 3.
        this.readCount = readUidList.size();
        this.allCount = allUidList.size();
    }

    public List<Long> getReadUidList() {
        return readUidList;
    }

    public void setReadUidList(List<Long> readUidList) {
        this.readUidList = readUidList;
    }

    public List<Long> getAllUidList() {
        return allUidList;
    }

    public void setAllUidList(List<Long> allUidList) {
        this.allUidList = allUidList;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public long getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(long endIndex) {
        this.endIndex = endIndex;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getAllCount() {
        return allCount;
    }

    @Override
    public String toString() {
        // Prints both lists and the conversation id but leaves out the indexes and counts.
        return "MessageReadStatusModel{" +
                "readUidList=" + readUidList +
                ", allUidList=" + allUidList +
                ", conId='" + conversationId + '\'' +
                '}';
    }
}
