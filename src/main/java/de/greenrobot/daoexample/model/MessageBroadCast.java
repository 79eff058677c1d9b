package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * One broadcast message of the older broadcast list, as the server sends it.
 */
public class MessageBroadCast implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
