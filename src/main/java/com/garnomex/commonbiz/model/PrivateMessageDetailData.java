/*
 * Same shape as PrivateMessageData but bound to the key "message_detail_list"; the list starts
 * empty and has package access.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivateMessageDetailData implements Serializable {
    @SerializedName("message_detail_list")
    List<PrivateMessage> messageList = new ArrayList<>();

    public List<PrivateMessage> getMessageList() {
        return messageList;
    }

}
