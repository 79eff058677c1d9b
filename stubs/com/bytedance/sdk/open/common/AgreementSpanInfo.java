// Stand-in for the Douyin open SDK (not served by any registry): one link in the agreement text.
package com.bytedance.sdk.open.common;

public class AgreementSpanInfo {
    public String url;
    public int start;
    public int end;
}
