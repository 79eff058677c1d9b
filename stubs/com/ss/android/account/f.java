/* Stand-in for the account SDK's entry (not served by any registry; sign-in is not rebuilt): a(provider) keeps
   the host's provider. */
package com.ss.android.account;

import com.ss.android.a_2;

public class f {
    private static volatile a_2 provider;

    public static void a(a_2 hostProvider) {
        provider = hostProvider;
    }

    public static a_2 a() {
        return provider;
    }
}
