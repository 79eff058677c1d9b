package com.bytedance.im.core.model;

import java.util.List;

/**
 * The outcome of an unmark request: the server messages it unmarked, the server's check code and
 * message, and its status.
 */
public class UnmarkResult {
    public final List<Long> serverMessageIds;
    public final Long checkCode;
    public final String checkMessage;
    public final Integer status;

    public UnmarkResult(List<Long> serverMessageIds, Long checkCode, String checkMessage, Integer status) {
        this.serverMessageIds = serverMessageIds;
        this.checkCode = checkCode;
        this.checkMessage = checkMessage;
        this.status = status;
    }
}
