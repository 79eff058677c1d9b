/*
 * Final fields bundle a protocol Response, a MessageContext and a timestamp. The private
 * constructor means instances come only from of(), which passes its arguments through unchanged.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.Response;

public class ResponseContext {

    public final Response response;
    public final MessageContext context;
    public final long timestamp;

    private ResponseContext(Response response, MessageContext context, long timestamp) {
        this.response = response;
        this.context = context;
        this.timestamp = timestamp;
    }

    public static ResponseContext of(Response response, MessageContext context, long timestamp) {
        return new ResponseContext(response, context, timestamp);
    }

}
