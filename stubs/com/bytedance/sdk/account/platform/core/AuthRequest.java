/* Stand-in for the vendor third-party sign-in SDK (not served by any registry): a sign-in platform's authorize
   request. */
package com.bytedance.sdk.account.platform.core;

public class AuthRequest {
}
