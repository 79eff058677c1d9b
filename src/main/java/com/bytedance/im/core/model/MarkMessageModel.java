/*
 * Carries the result of marking a message: its server message id, a check code with its text, and
 * a StatusCode. The no-argument constructor leaves all four fields null for the caller to fill,
 * and toString quotes checkMessage when printing.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.StatusCode;

public class MarkMessageModel {


    public Long serverMessageId;
    public Long checkCode;
    public String checkMessage;
    //状态码 @see StatusCode
    public StatusCode status;

    public MarkMessageModel(Long serverMessageId, Long checkCode, String checkMessage, StatusCode status) {
        this.serverMessageId = serverMessageId;
        this.checkCode = checkCode;
        this.checkMessage = checkMessage;
        this.status = status;
    }

    public MarkMessageModel(){

    }

    @Override
    public String toString() {
        return "MarkMessageModel{" +
                "serverMessageId=" + serverMessageId +
                ", checkCode=" + checkCode +
                ", checkMessage='" + checkMessage + '\'' +
                ", status=" + status +
                '}';
    }
}
