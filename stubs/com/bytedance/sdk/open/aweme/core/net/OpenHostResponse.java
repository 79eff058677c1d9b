// Stand-in for the Douyin open SDK (not served by any registry): the host network service's answer: code, message, url, headers, body and
// the failure, if any.
package com.bytedance.sdk.open.aweme.core.net;

public class OpenHostResponse {
    public final int code;
    public final String message;
    public final String url;
    public final OpenNetHeaders headers;
    public final byte[] body;
    public final Exception exception;

    public OpenHostResponse(int code, String message, String url, OpenNetHeaders headers, byte[] body,
                            Exception exception) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.exception = exception;
    }
}
