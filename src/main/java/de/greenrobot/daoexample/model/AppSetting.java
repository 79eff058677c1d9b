/*
 * Groups a timeline setting and a message setting into one Serializable object. Either part may be
 * null, since the one-argument constructor sets only the timeline and the no-argument constructor
 * sets neither.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class AppSetting implements Serializable {
    private TimeLineSetting timeline;
    private MessageSetting message;

    public AppSetting(TimeLineSetting timeline) {
        this.timeline = timeline;
    }

    public AppSetting() {
    }

    public TimeLineSetting getTimeline() {
        return timeline;
    }

    public void setTimeline(TimeLineSetting timeline) {
        this.timeline = timeline;
    }

    public MessageSetting getMessage() {
        return message;
    }

    public void setMessage(MessageSetting message) {
        this.message = message;
    }

    /**
     * 消息设定
     */
    public class MessageSetting implements Serializable {
        /**
         * MessageSetting is an inner class, so each instance needs an enclosing AppSetting to be
         * created.
         */
        private String send;

        public String getSend() {
            return send;
        }

        public void setSend(String send) {
            this.send = send;
        }
    }
}
