package com.bytedance.im.core.model;

import com.bytedance.im.core.internal.queue.ErrorFactory;

/**
 * Why an IM request failed: the server's status code, the transport's error code and the message.
 */
public class ErrorInfo {
    private int statusCode;
    private int errorCode;
    private String errorMessage;
    private Long logId;

    public static ErrorInfo from(ErrorFactory item) {
        ErrorInfo info = new ErrorInfo();
        if (item != null) {
            info.statusCode = item.getStatusCode();
            info.errorCode = item.getErrorCode();
            info.errorMessage = item.getErrorMessage();
            info.logId = item.getResponse() != null ? item.getResponse().log_id : null;
        }
        return info;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The server's log id of the response; null when no response came back. */
    public Long getLogId() {
        return logId;
    }
}
