package com.bytedance.mira;

import android.app.Application;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor plugin runtime (not served by any registry): the host's ABI, start-up,
 * plugin event listeners and the installed-plugin queries; this host installs no plugins.
 */
public final class Mira {

    private static Application application;
    private static e options;
    private static boolean started;
    private static final List<g> pluginEventListeners = new CopyOnWriteArrayList<>();

    private Mira() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void init(Application app, e miraOptions) {
        application = app;
        options = miraOptions;
    }

    public static void start() {
        started = true;
    }

    public static void registerPluginEventListener(g listener) {
        pluginEventListeners.add(listener);
    }

    /** The host application given at init, null before. */
    public static Application getAppContext() {
        return application;
    }

    /** The installed plugin of a package, null when it is not installed. */
    public static com.bytedance.mira.plugin.Plugin getPlugin(String packageName) {
        return com.bytedance.mira.plugin.d.a().a(packageName);
    }

    public static String getHostAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean isPluginInstalled(String packageName) {
        return com.bytedance.mira.plugin.d.a().a(packageName) != null;
    }

    /**
     * The package names of the installed plugins (none on this host).
     */
    public static List<String> getInstalledPackageNames() {
        List<String> names = new java.util.ArrayList<>();
        for (com.bytedance.mira.plugin.Plugin plugin : com.bytedance.mira.plugin.d.a().e()) {
            names.add(plugin.mPackageName);
        }
        return names;
    }

    /**
     * The installed version of a plugin, -1 when it is not installed.
     */
    public static int getInstalledPluginVersion(String packageName) {
        com.bytedance.mira.plugin.Plugin plugin = com.bytedance.mira.plugin.d.a().a(packageName);
        return plugin != null ? plugin.mVersionCode : -1;
    }
}
