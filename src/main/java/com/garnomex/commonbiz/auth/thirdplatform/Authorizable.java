/*
 * Contract for a platform sign-in handler: it takes forwarded activity results and reports through
 * a listener.
 */
package com.garnomex.commonbiz.auth.thirdplatform;

import android.content.Intent;

public interface Authorizable {
    void forwardActivityResult(int requestCode, int resultCode, Intent data);

    void setListener(AuthListener listener);
}
