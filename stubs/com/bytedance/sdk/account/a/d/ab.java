// Stand-in for the vendor account SDK (not served by any registry): the answer listing the ways a phone change can be
// verified (i(): the password may be used; l(): the third-party platforms that may).
package com.bytedance.sdk.account.a.d;

import java.util.ArrayList;
import java.util.List;

public class ab extends com.bytedance.sdk.account.a.a.b {
    private boolean passwordAllowed;
    private final List<String> platforms = new ArrayList<>();

    public boolean i() {
        return passwordAllowed;
    }

    public List<String> l() {
        return platforms;
    }
}
