/*
 * Groups a timeline setting and a message setting into one serializable object. Both parts are
 * plain references set by a constructor or a setter.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class AppSetting implements Serializable {
    private TimeLineSetting timeline;
    private MessageSetting message;

    /**
     * Sets only timeline; message stays null until setMessage is called.
     */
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
     * As an inner class, each instance is tied to an enclosing AppSetting, and serializing it also
     * writes that object.
     */
    public class MessageSetting implements Serializable {
        private String send;

        public String getSend() {
            return send;
        }

        public void setSend(String send) {
            this.send = send;
        }
    }
}
