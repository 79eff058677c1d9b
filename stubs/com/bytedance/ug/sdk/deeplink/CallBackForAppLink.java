package com.bytedance.ug.sdk.deeplink;

import java.util.List;

/**
 * Stand-in for the UG deep-link SDK's app-link callback (not served by any registry): the hosts
 * whose links the host handles, and the handler of such a link.
 */
public interface CallBackForAppLink {
    List<String> getHostList();

    boolean dealWithSchema(String schema);
}
