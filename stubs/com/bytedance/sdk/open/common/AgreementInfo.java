// Stand-in for the Douyin open SDK (not served by any registry): the agreement text under the scopes and its links.
package com.bytedance.sdk.open.common;

import java.util.List;

public class AgreementInfo {
    public String text;
    public List<AgreementSpanInfo> spans;
}
