// Stand-in for the Douyin open SDK (not served by any registry): the authorization request and response types.
package com.bytedance.sdk.open.aweme.authorize.model;

public class Authorization {
    /** What the app asks Douyin to authorize, and the activity that takes the answer. */
    public static class Request {
        public String scope;

        public String state;

        public String callerLocalEntry;

        public String clientKey;

        /** The signed-in Douyin user's phone number, as the caller passed it. */
        public String maskPhoneNumber;

        public android.os.Bundle extras;

        /** The package of the app that asked for the authorization. */
        public String callerPackage;

        public String getCallerPackage() {
            return callerPackage;
        }
    }

    public static class Response extends com.bytedance.sdk.open.aweme.common.model.BaseResp {
        public String authCode;

        public String state;

        public String grantedPermissions;

        @Override
        public int getType() {
            return 2;
        }

        /** An answer can go back when it says whether it succeeded: a success carries its auth code. */
        public boolean checkArgs() {
            return !isSuccess() || authCode != null;
        }

        public void toBundle(android.os.Bundle bundle) {
            bundle.putInt("type", getType());
            bundle.putInt("error_code", errorCode);
            bundle.putString("error_msg", errorMsg);
            bundle.putString("auth_code", authCode);
            bundle.putString("state", state);
            bundle.putString("granted_permissions", grantedPermissions);
        }
    }
}
