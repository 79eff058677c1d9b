// Stand-in for the vendor third-party sign-in SDK (not served by any registry): the callback of a sign-in.
package com.bytedance.sdk.account.platform.a;

import android.os.Bundle;

public interface b {
    void b(Bundle result);

    void b(d error);
}
