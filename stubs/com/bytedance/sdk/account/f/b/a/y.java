// Stand-in for the vendor account SDK (not served by any registry): the callback of a request for a code to switch
// the bound phone. a(answer) on success, a(answer, error) on a failure, a(answer, captcha) when the server asks for
// a captcha first.
package com.bytedance.sdk.account.f.b.a;

import com.bytedance.sdk.account.a.a.g;
import com.bytedance.sdk.account.f.a.aa;

public abstract class y {
    public abstract void a(g<aa> response);

    public abstract void a(g<aa> response, int error);

    public abstract void a(g<aa> response, String captcha);
}
