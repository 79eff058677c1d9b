/* Stand-in for the vendor third-party sign-in SDK (not served by any registry): a sign-in platform's authorize
   request. */
package com.bytedance.sdk.account.platform.core;

public class AuthRequest {
    /** Asks for the authorization inside the host app rather than in the platform's app. */
    public boolean inApp;

    public android.os.Bundle extras;
}
