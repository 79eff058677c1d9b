/*
 * Static facade for the Mira side. Each method forwards to the PluginManager,
 * PluginEventDispatcher, DownloadSettings or MiraInitializer singleton and adds no logic of its
 * own. The setters write public fields of those singletons directly, so a new value applies
 * whenever those objects next read it.
 */
package com.bytedance.morpheus.mira;

import android.content.Context;

import com.bytedance.morpheus.mira.download.DownloadSettings;
import com.bytedance.morpheus.mira.download.MiraInitializer;
import com.bytedance.morpheus.mira.event.PluginCallback;
import com.bytedance.morpheus.mira.event.PluginEventDispatcher;
import com.bytedance.morpheus.mira.plugin.PluginInfo;
import com.bytedance.morpheus.mira.plugin.PluginManager;

import java.util.List;

public class MiraMorpheusHelper {
    public static void reloadPlugins() {
        PluginManager.getInstance().reloadPlugins();
    }

    public static boolean isInstalled(String pkg) {
        return PluginManager.getInstance().isInstalled(pkg);
    }

    public static void installPlugin(String pkg) {
        PluginManager.getInstance().installPlugin(pkg);
    }

    public static void init(Context ctx) {
        MiraInitializer.getInstance().init(ctx);
    }

    /**
     * Overwrites the previous type. Only QUEUE and CONCURRENCE exist.
     */
    public static void setDownloadType(DownloadType type) {
        DownloadSettings.getInstance().downloadType = type;
    }

    public enum DownloadType {
        QUEUE,
        CONCURRENCE
    }

    /**
     * Callbacks and listeners live in separate collections on PluginEventDispatcher, so removing
     * an object of one kind leaves the other untouched.
     */
    public static void addPluginCallback(PluginCallback callback) {
        PluginEventDispatcher.getInstance().callbacks.add(callback);
    }

    public static void removePluginCallback(PluginCallback callback) {
        PluginEventDispatcher.getInstance().callbacks.remove(callback);
    }

    public static void uninstallPlugin(String pkg){
       PluginManager.getInstance().uninstallPlugin(pkg);
    }

    /**
     * Plain field write: the flag changes for any later read inside PluginManager, with no check
     * of its current value.
     */
    public static void setAutoInstall(boolean isEnable) {
        PluginManager.getInstance().autoInstall = isEnable;
    }

    public static List<PluginInfo> getPlugins() {
        return PluginManager.getInstance().getPlugins();
    }

    /**
     * Reads PluginManager's enabled field as it stands at call time.
     */
    public static boolean isEnabled(){
        return PluginManager.getInstance().enabled;
    }

    public static void addListener(com.bytedance.morpheus.mira.event.PluginEventListener listener){
        PluginEventDispatcher.getInstance().listeners.add(listener);
    }

    public static void removeListener(com.bytedance.morpheus.mira.event.PluginEventListener listener){
        PluginEventDispatcher.getInstance().listeners.remove(listener);
    }
}
