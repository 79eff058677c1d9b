package com.bytedance.im.core.model;

import com.bytedance.im.core.internal.queue.ErrorFactory;

/**
 * Why an IM request failed: the server's status code, the transport's error code and the message.
 */
public class ErrorInfo {
    private long statusCode;
    private int errorCode;
    private String errorMessage;
    private Long logId;
    private String displayMessage;

    public ErrorInfo() {
    }

    public ErrorInfo(int statusCode, int errorCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    protected ErrorInfo(long statusCode, String errorMessage, String displayMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.displayMessage = displayMessage;
    }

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

    public long getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The text the server gives to show the user; null when it gives none. */
    public String getDisplayMessage() {
        return displayMessage;
    }

    /** The server's log id of the response; null when no response came back. */
    public Long getLogId() {
        return logId;
    }
}
