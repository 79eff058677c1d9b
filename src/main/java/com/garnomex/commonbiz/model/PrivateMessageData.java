/*
 * Wraps the PrivateMessage list found under "box_message_list". The field starts as an empty list
 * and has package access, so code in the same package can replace it directly.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivateMessageData implements Serializable {
    @SerializedName("box_message_list")
    List<PrivateMessage> messageList = new ArrayList<>();

    public List<PrivateMessage> getMessageList() {
        return messageList;
    }

}
