package com.bytedance.im.core.client;

/**
 * Stand-in for the IM SDK's constants (not in the tree): the status codes the request classes test and the info type a conversation message info starts with.
 */
public class IMEnum {
    public static class StatusCode {
        public static final int OK = 0;
        public static final int NETWORK_ERROR = -1000;
        public static final int INVALID_TOKEN = 5;
        public static final int EXPIRED_TOKEN = 6;
        public static final int NOT_CONVERSATION_MEMBER = 7;
    }

    public static class InfoType {
        public static final int DEFAULT = 0;
    }
}
