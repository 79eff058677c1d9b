// Stand-in for the hot-fix runtime's patch file manager (not served by any registry): no patch files are kept.
package com.bytedance.hotfix.runtime;

import android.app.Application;

public class PatchFileManager {

    public PatchFileManager(Application application) {
    }
}
