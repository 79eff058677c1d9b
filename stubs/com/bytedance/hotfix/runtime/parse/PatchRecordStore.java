// Stand-in for the hot-fix runtime's patch record store (not served by any registry): no patch is installed, so it
// holds no record.
package com.bytedance.hotfix.runtime.parse;

import android.app.Application;

public class PatchRecordStore {

    public PatchRecordStore(Application application) {
    }

    public int size() {
        return 0;
    }
}
