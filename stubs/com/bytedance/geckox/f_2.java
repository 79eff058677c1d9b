/* Stand-in for the Gecko offline-package SDK's client entry (not served by any registry): keeps the global config,
   the offline root directory and the custom check parameters per access key. No package is ever fetched: a sync
   (j) counts the request and changes nothing on disk. */
package com.bytedance.geckox;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    private static final f_2 INSTANCE = new f_2();

    private GeckoGlobalConfig config;
    private final Map<String, String> rootDirs = new HashMap<>();
    private final Map<String, Map<String, OptionCheckUpdateParams.CustomValue>> customParams = new HashMap<>();
    private int syncRequests;

    public static f_2 a() {
        return INSTANCE;
    }

    public synchronized void a(GeckoGlobalConfig config) {
        this.config = config;
    }

    public synchronized void a(String accessKey, String rootDir) {
        rootDirs.put(accessKey, rootDir);
    }

    public synchronized void a(String accessKey, Map<String, OptionCheckUpdateParams.CustomValue> params) {
        customParams.put(accessKey, new HashMap<>(params));
    }

    public synchronized void j() {
        syncRequests++;
    }

    public synchronized GeckoGlobalConfig b() {
        return config;
    }
}
