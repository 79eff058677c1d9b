/*
 * Tracks one participant's read progress in a conversation: a minimum index, a read index and a
 * read order. The three values only grow: each update method keeps the larger of the current and
 * given value. merge applies those updates from another instance while overwriting the
 * conversation id and uid. copy and clone build a new instance through the same update methods,
 * and resetReadOrder is the one method that lowers a value.
 */
package com.bytedance.im.core.model;

public class ParticipantIndexInfo implements Cloneable {

    static final long NO_INDEX = -1L;
    /**
     * minIndex starts at Long.MIN_VALUE, so updateMinIndex accepts any larger value on a fresh
     * instance.
     */
    static final long MIN_INDEX = Long.MIN_VALUE;
    private static final long DEFAULT_ORDER = -1;
    private String conversationId;
    private long uid;
    private long minIndex = MIN_INDEX;
    /**
     * Starts at 0, so updateReadIndex ignores zero and negative values on a fresh instance.
     */
    private long readIndex;
    /**
     * -1 marks no read order; hasReadOrder is true only for values above it.
     */
    private long readOrder = DEFAULT_ORDER;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Null is ignored and this instance comes back unchanged. Example: readIndex 20 merged with 15
     * stays 20, while uid and conversation id always take rpi's values, even a null id.
     */
    public ParticipantIndexInfo merge(ParticipantIndexInfo rpi) {
        if (rpi != null) {
            setConversationId(rpi.getConversationId());
            setUid(rpi.getUid());
            updateMinIndex(rpi.getMinIndex());
            updateReadIndex(rpi.getReadIndex());
            updateReadOrder(rpi.getReadOrder());
        }
        return this;
    }

    public ParticipantIndexInfo updateMinIndex(long minIndexV2) {
        if (this.minIndex < minIndexV2) {
            this.minIndex = minIndexV2;
        }
        return this;
    }

    public long getMinIndex() {
        return minIndex;
    }

    public ParticipantIndexInfo updateReadIndex(long readIndexV2) {
        if (this.readIndex < readIndexV2) {
            this.readIndex = readIndexV2;
        }
        return this;
    }

    public long getReadIndex() {
        return readIndex;
    }

    public ParticipantIndexInfo updateReadOrder(long read_order) {
        if (this.readOrder < read_order) {
            this.readOrder = read_order;
        }
        return this;
    }

    /**
     * merge and the update methods cannot lower readOrder, so this is how it goes back to the
     * unset value.
     */
    public ParticipantIndexInfo resetReadOrder() {
        this.readOrder = DEFAULT_ORDER;
        return this;
    }

    public long getReadOrder() {
        return readOrder;
    }

    public boolean hasReadOrder() {
        return readOrder > DEFAULT_ORDER;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * True while minIndex has not been raised to zero or above, including its Long.MIN_VALUE
     * start.
     */
    public boolean isMinIndexNegative() {
        return minIndex < 0L;
    }

    /**
     * Copying through the update methods works because the new instance starts at minIndex
     * Long.MIN_VALUE, readIndex 0 and readOrder -1; a negative source readIndex therefore copies
     * as 0.
     */
    public ParticipantIndexInfo copy() {
        ParticipantIndexInfo copy = new ParticipantIndexInfo();
        copy.setConversationId(conversationId);
        copy.setUid(uid);
        copy.updateMinIndex(minIndex);
        copy.updateReadIndex(readIndex);
        copy.updateReadOrder(readOrder);
        return copy;
    }

    @Override
    public String toString() {
        return "ParticipantIndexInfo{" +
                "conversationId='" + conversationId + '\'' +
                ", uid=" + uid +
                ", minIndex=" + minIndex +
                ", readIndex=" + readIndex +
                ", readOrder=" + readOrder +
                '}';
    }

}
