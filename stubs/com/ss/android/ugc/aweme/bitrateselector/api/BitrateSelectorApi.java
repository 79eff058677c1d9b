// Stand-in for the bitrate selector library (vendor code no registry serves): its entry. Type 1 is the on-device module, type 2 the
// cloud one, each found by name through the kit's service manager; a module that is not there gives no builder.
package com.ss.android.ugc.aweme.bitrateselector.api;

import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;
import com.ss.android.ugc.aweme.simkit.api.IBitrateBusiness;

public final class BitrateSelectorApi {
    public interface Builder {
        IBitrateBusiness build();
    }

    private BitrateSelectorApi() {
    }

    public static Builder getBuilder(int type) {
        if (type == 1) {
            return SimServiceManager.getService(SimServiceManager.ServiceClassNames.DT_BITRATE_SELECTOR_SERVICE);
        }
        if (type == 2) {
            return SimServiceManager.getService(SimServiceManager.ServiceClassNames.CLOUD_BITRATE_SELECTOR_SERVICE);
        }
        return null;
    }
}
