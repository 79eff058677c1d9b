// Stand-in for the vendor third-party sign-in SDK (not served by any registry): a sign-in request (scopes and
// state), built in place.
package com.bytedance.sdk.account.platform.a;

import java.util.LinkedHashSet;
import java.util.Set;

public class k {
    final Set<String> scopes = new LinkedHashSet<>();
    String state;

    public k a_2() {
        return this;
    }

    public k a(Set<String> scopes) {
        this.scopes.addAll(scopes);
        return this;
    }

    public k a(String state) {
        this.state = state;
        return this;
    }

    public k a() {
        return this;
    }
}
