/*
 * Carries the outcome of one publish action: type holds one of the TYPE_ codes, and status can be
 * compared with FINISH.
 */
package com.garnomex.commonbiz.model.publish;

import java.io.Serializable;

public class PublishEvent implements Serializable {

    public static final int TYPE_NOTE = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_ASK = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_ANSWER = 5;
    public static final int TYPE_REPOST = 6;

    public static final int FINISH = 1;

    public int type;

    public int status;

    /**
     * An untyped payload, so readers must cast it to whatever type the sender stored.
     */
    public Object optionData;

    public int getStatus() {

        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }
}
