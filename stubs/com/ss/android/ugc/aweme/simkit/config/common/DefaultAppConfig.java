// Stand-in for the kit's default app info (vendor code no registry serves): no app id, version, channel or name,
// not debug, no redirect hosts; the host's builder gives the real values.
package com.ss.android.ugc.aweme.simkit.config.common;

import com.ss.android.ugc.playerkit.simapicommon.IAppConfig;

import java.util.Collections;
import java.util.List;

public class DefaultAppConfig implements IAppConfig {
    @Override
    public int getAppID() {
        return 0;
    }

    public String getAppVersion() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public String getAppName() {
        return "";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    public List<String> redirectHosts() {
        return Collections.emptyList();
    }
}
