// Stand-in for the vendor web-socket push channel (not served by any registry): one frame of a
// channel, built with a_2.
package com.bytedance.common.wschannel.model;

import java.util.HashMap;
import java.util.Map;

public class WsChannelMsg {
    private final int channelId;
    private final long logId;
    private final int service;
    private final int method;
    private final byte[] payload;
    private final String payloadEncoding;
    private final String payloadType;
    private final long seqId;
    private final Map<String, String> headers;

    private WsChannelMsg(a_2 builder) {
        this.channelId = builder.channelId;
        this.logId = builder.logId;
        this.service = builder.service;
        this.method = builder.method;
        this.payload = builder.payload;
        this.payloadEncoding = builder.payloadEncoding;
        this.payloadType = builder.payloadType;
        this.seqId = builder.seqId;
        this.headers = new HashMap<>(builder.headers);
    }

    @Override
    public String toString() {
        return "WsChannelMsg{channelId=" + channelId + ", logId=" + logId + ", service=" + service
                + ", method=" + method + ", payloadEncoding=" + payloadEncoding + ", payloadType=" + payloadType
                + ", seqId=" + seqId + ", payloadSize=" + (payload == null ? 0 : payload.length)
                + ", headers=" + headers + "}";
    }

    public static class a_2 {
        private final int channelId;
        private long logId;
        private int service;
        private int method;
        private byte[] payload;
        private String payloadEncoding;
        private String payloadType;
        private long seqId;
        private final Map<String, String> headers = new HashMap<>();

        private a_2(int channelId) {
            this.channelId = channelId;
        }

        public static a_2 a(int channelId) {
            return new a_2(channelId);
        }

        public a_2 a(long logId) {
            this.logId = logId;
            return this;
        }

        public a_2 b(int service) {
            this.service = service;
            return this;
        }

        public a_2 c(int method) {
            this.method = method;
            return this;
        }

        public a_2 a(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public a_2 a(String payloadEncoding) {
            this.payloadEncoding = payloadEncoding;
            return this;
        }

        public a_2 b(String payloadType) {
            this.payloadType = payloadType;
            return this;
        }

        public a_2 b(long seqId) {
            this.seqId = seqId;
            return this;
        }

        public a_2 a(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public WsChannelMsg a() {
            return new WsChannelMsg(this);
        }
    }
}
