/* Stand-in for the Gecko offline-package SDK's client entry (not served by any registry): keeps the global config,
   the offline root directory and the custom check parameters per access key. No package is ever fetched: a sync
   (j) counts the request and changes nothing on disk; an update check reads the local channel versions and reports
   that no update server answered. */
package com.bytedance.geckox;

import android.util.Pair;

import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.utils.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

    public synchronized Map<String, String> getRootDirs() {
        return new HashMap<>(rootDirs);
    }

    /**
     * Checks the given channels per access key (all registered access keys and their local channels when null):
     * the listener gets the local versions and, with no update server here, a failed check, then the finish.
     */
    public void checkUpdate(Map<String, List<String>> targets, GeckoUpdateListener listener) {
        Map<String, List<Pair<String, Long>>> localVersions = new HashMap<>();
        for (Map.Entry<String, String> entry : getRootDirs().entrySet()) {
            if (targets != null && !targets.containsKey(entry.getKey())) {
                continue;
            }
            File accessKeyDir = new File(entry.getValue(), entry.getKey());
            List<String> channels = new ArrayList<>();
            if (targets != null) {
                channels.addAll(targets.get(entry.getKey()));
            } else if (accessKeyDir.list() != null) {
                for (String name : accessKeyDir.list()) {
                    if (new File(accessKeyDir, name).isDirectory()) {
                        channels.add(name);
                    }
                }
            }
            List<Pair<String, Long>> versions = new ArrayList<>();
            for (String channel : channels) {
                versions.add(new Pair<>(channel, VersionUtils.getLatestVersion(new File(accessKeyDir, channel))));
            }
            localVersions.put(entry.getKey(), versions);
        }
        listener.onCheckServerVersionFail(localVersions, new IllegalStateException("no update server"));
        listener.onUpdateFinish();
    }
}
