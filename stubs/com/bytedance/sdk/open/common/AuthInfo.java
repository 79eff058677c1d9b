// Stand-in for the Douyin open SDK (not served by any registry): the authorization info as the page's activity reads it (extra scopes are the
// additional scopes).
package com.bytedance.sdk.open.common;

import java.util.List;

public class AuthInfo extends AuthInfo2 {
    public List<String> extraScopes;
}
