package com.bytedance.im.sugar.multimedia;

import com.bytedance.im.core.proto.GetUploadTokenResponseBody;

/**
 * Stand-in for the IM SDK's upload-token result (not in the tree): the token the server gave.
 */
public class UploadTokenResult {
    private final GetUploadTokenResponseBody body;

    public UploadTokenResult(GetUploadTokenResponseBody body) {
        this.body = body;
    }

    public GetUploadTokenResponseBody getBody() {
        return body;
    }
}
