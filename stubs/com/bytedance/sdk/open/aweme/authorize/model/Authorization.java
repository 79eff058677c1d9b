// Stand-in for the Douyin open SDK (not served by any registry): the authorization request and response types.
package com.bytedance.sdk.open.aweme.authorize.model;

public class Authorization {
    /** What the app asks Douyin to authorize, and the activity that takes the answer. */
    public static class Request {
        public String scope;

        public String state;

        public String callerLocalEntry;
    }

    public static class Response extends com.bytedance.sdk.open.aweme.common.model.BaseResp {
        public String authCode;

        public String state;

        @Override
        public int getType() {
            return 2;
        }
    }
}
