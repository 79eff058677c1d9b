package com.bytedance.morpheus.mira.plugin;

import com.bytedance.mira.Mira;
import com.bytedance.mira.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor plugin loader's download and install manager (not served by any
 * registry). This host downloads and installs no plugins: install requests are dropped and the
 * queries answer from the plugin runtime's (empty) list.
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    public boolean autoInstall;
    public boolean enabled;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void deferredInstall(String packageName) {
    }

    public void installPlugin(String packageName) {
    }

    public void uninstallPlugin(String packageName) {
    }

    public void reloadPlugins() {
    }

    public boolean isInstalled(String packageName) {
        return Mira.isPluginInstalled(packageName);
    }

    public List<PluginInfo> getPlugins() {
        List<PluginInfo> infos = new ArrayList<>();
        for (Plugin plugin : com.bytedance.mira.plugin.d.a().e()) {
            PluginInfo info = new PluginInfo();
            info.packageName = plugin.mPackageName;
            info.versionCode = plugin.mVersionCode;
            infos.add(info);
        }
        return infos;
    }
}
