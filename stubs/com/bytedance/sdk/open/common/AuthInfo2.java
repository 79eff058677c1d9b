// Stand-in for the Douyin open SDK (not served by any registry): what the authorization page shows: the asking app, the scopes and the agreement.
package com.bytedance.sdk.open.common;

import java.util.List;
import java.util.Map;

public class AuthInfo2 {
    public String clientKey;
    public String clientName;
    public int clientType;
    public String clientIconUrl;
    public String douyinIconUrl;
    public List<String> scopes;
    public List<String> additionalScopes;
    public Map<String, String> scopeDescriptions;
    public boolean hasInvalidScopes;
    public boolean hasCertScope;
    public AgreementInfo agreement;
}
