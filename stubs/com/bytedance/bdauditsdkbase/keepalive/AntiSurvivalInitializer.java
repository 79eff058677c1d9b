/* Stand-in for the keep-alive SDK's main-thread handler hook (not served by any registry): a type only; this stand-in
   never installs it, so the launch monitor's hook always goes in. */
package com.bytedance.bdauditsdkbase.keepalive;

import android.os.Handler;
import android.os.Message;

public abstract class AntiSurvivalInitializer implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
