package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.internal.api.BaseRequest2;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

/**
 * Stand-in for the IM SDK's queued-request record (not in the tree; the callers name it so): one
 * request, the handler that sent it, its settings, and the response or the transport error.
 */
public class ErrorFactory {
    private final long sequenceId;
    private final BaseRequest2<?> handler;
    private Request request;
    private Response response;
    private Object[] args;
    private boolean enabled;
    private int priority;
    private int timeout;
    private QueueCallback queueCallback;
    private int errorCode;
    private String errorMessage;
    private Integer localStatus;

    public ErrorFactory(long sequenceId, BaseRequest2<?> handler) {
        this.sequenceId = sequenceId;
        this.handler = handler;
    }

    /** A request that failed before it was sent: no response, and this client status code. */
    public static ErrorFactory buildError(int statusCode) {
        ErrorFactory item = new ErrorFactory(0, null);
        item.localStatus = statusCode;
        return item;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    BaseRequest2<?> getHandler() {
        return handler;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Response getResponse() {
        return response;
    }

    void setResponse(Response response) {
        this.response = response;
    }

    public Object[] getParams() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public QueueCallback getQueueCallback() {
        return queueCallback;
    }

    public void setQueueCallback(QueueCallback queueCallback) {
        this.queueCallback = queueCallback;
    }

    /** The transport failed: no response, this code (the HTTP code, or NETWORK_ERROR) and message. */
    void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return response != null ? response.error_desc : errorMessage;
    }

    public boolean isSuccess() {
        return response != null && getStatusCode() == IMEnum.StatusCode.OK;
    }

    /** The server's status code; the client's own for a request never sent; NETWORK_ERROR when no response came back. */
    public int getStatusCode() {
        if (localStatus != null) {
            return localStatus;
        }
        if (response == null) {
            return IMEnum.StatusCode.NETWORK_ERROR;
        }
        return response.status_code != null ? response.status_code : IMEnum.StatusCode.OK;
    }
}
