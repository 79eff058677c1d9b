/*
 * Backend on top of the Mira plugin framework. The constructor starts Mira and, when g.b or g.c
 * returns true for the context, seeds StateManager from Mira's plugin list and registers two
 * callbacks that turn install results and load events into state updates. An exception reported
 * with an install code from 22000 to 22998 is held per package until a failed-load event attaches
 * it to the published state. The public methods delegate to PluginManager, SafelyLibraryLoader and
 * StateManager.
 */
package com.bytedance.morpheus.mira;

import com.bytedance.mira.Mira;
import com.bytedance.mira.a.b;
import com.bytedance.mira.core.SafelyLibraryLoader;
import com.bytedance.mira.g;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.morpheus.Morpheus;
import com.bytedance.morpheus.MorpheusBackend;
import com.bytedance.morpheus.StateManager;
import com.bytedance.morpheus.core.MorpheusState;
import com.bytedance.morpheus.mira.event.EventInitializer;
import com.bytedance.morpheus.mira.event.PluginEventDispatcher;
import com.bytedance.morpheus.mira.plugin.PluginManager;
import com.bytedance.morpheus.mira.report.MiraEventReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiraBackend implements MorpheusBackend {
    /**
     * Written by the callback given to b.a().a and read and cleared by the plugin listener, one
     * exception per package at most, so a newer failure overwrites an older one.
     */
    private Map<String, Exception> loadErrors = new HashMap<>();
    /**
     * The range check is half-open: code 22500 with an IOException is stored, while 22999 is not.
     */
    private com.bytedance.mira.a.a_2 installCallback = new com.bytedance.mira.a.a_2() {
        @Override
        public void a(int errCode, String pluginPackageName, int fromVer, long spanTime, Throwable exception,
                      long traffic) {
            // 加载错误时，记录异常，以方便在状态改变时，将异常传递给状态
            if (errCode >= 22000 && errCode < 22999) {
                // A Throwable that is not an Exception, such as an Error, is logged and dispatched
                // but never stored.
                if (exception instanceof Exception) {
                    loadErrors.put(pluginPackageName, (Exception)exception);
                }
            }

            // Logging and dispatch run for every code, not only the ones in the error range.
            MiraEventReporter.getInstance().getEventLogger().log(errCode, pluginPackageName, fromVer, spanTime, -1, exception, traffic);

            //morphus events
            PluginEventDispatcher.getInstance().dispatch(errCode, pluginPackageName);

        }
    };
    /**
     * The first overload ignores its package. The second publishes status 5 when loaded is true
     * and status 6 with error code -100 when it is false.
     */
    private g pluginListener = new g() {
        @Override
        public void a(String pkg) {

        }

        @Override
        public void a(String pkg, boolean loaded) {
            // An unknown plugin yields null here, and version code 0 is then published.
            Plugin plugin = com.bytedance.mira.plugin.d.a().a(pkg);
            if (loaded) {
                MorpheusState state = new MorpheusState(pkg, plugin != null ? plugin.mVersionCode : 0, 5);
                StateManager.getInstance().modifyState(state);
            } else {
                MorpheusState state = new MorpheusState(pkg, plugin != null ? plugin.mVersionCode : 0, 6);
                state.setErrorCode(-100);

                // 找到加载错误时，上报的异常，将错误传递给morpheus状态
                Exception exception = loadErrors.get(pkg);
                if (exception != null) {
                    state.setException(exception);
                    // Removing the entry after use stops a later failure of the same package from
                    // reusing a stale exception.
                    loadErrors.remove(pkg);
                }

                // modifyState ignores packages that syncPluginStates did not seed, so events for
                // plugins absent from the initial list never reach listeners.
                StateManager.getInstance().modifyState(state);
            }
        }
    };
    /**
     * Mira.init runs before Mira.start. Seeding comes before registration so that the first events
     * already find entries to update.
     */
    public MiraBackend() {
        Mira.init(Morpheus.getHost().getApplication());
        Mira.start();

        // Seeding and both registrations need either check to pass, while the event, plugin
        // manager and reporter setup below needs g.b alone.
        if (com.bytedance.mira.helper.g.b(Morpheus.getContext())
                || com.bytedance.mira.helper.g.c(Morpheus.getContext())) {
            syncPluginStates();
            b.a().a(installCallback);
            Mira.registerPluginEventListener(pluginListener);
        }

        if (com.bytedance.mira.helper.g.b(Morpheus.getContext())) {
            EventInitializer.getInstance().init(Morpheus.getHost().getApplication());
            PluginManager.getInstance().init();
            MiraEventReporter.getInstance().init();
        }
    }

    /**
     * Builds a fresh map and merges it with putAll, so any existing entry is replaced by a new
     * object instead of being updated in place.
     */
    private void syncPluginStates() {
        List<Plugin> plugins = com.bytedance.mira.plugin.d.a().e();
        Map<String, MorpheusState> states = new HashMap<String, MorpheusState>();

        for (Plugin plugin : plugins) {
            // map the Mira plugin lifecycle onto a Morpheus status
            switch (plugin.mLifeCycle) {
                // Lifecycle 2 is the only case that yields status 4.
                case 2: {
                    MorpheusState state = new MorpheusState(plugin.mPackageName, plugin.mVersionCode, 4);
                    states.put(plugin.mPackageName, state);
                    break;
                }

                // These lifecycles match the failed-load event path: status 6 with error -100.
                case 3:
                case 6: {
                    MorpheusState state = new MorpheusState(plugin.mPackageName, plugin.mVersionCode, 6);
                    state.setErrorCode(-100);
                    states.put(plugin.mPackageName, state);
                    break;
                }

                // A plugin with mLifeCycle 7 lands in this group and gets status 5, the same as a
                // loaded event.
                case 4:
                case 5:
                case 7:
                case 8: {
                    MorpheusState state = new MorpheusState(plugin.mPackageName, plugin.mVersionCode, 5);
                    states.put(plugin.mPackageName, state);
                    break;
                }

                // Any other lifecycle, including 0 or 1, is stored with status 1.
                default:
                    MorpheusState state = new MorpheusState(plugin.mPackageName, plugin.mVersionCode, 1);
                    states.put(plugin.mPackageName, state);
                    break;
            }
        }

        StateManager.getInstance().putStates(states);
    }

    @Override
    public void deferredInstall(final String pkg) {
        PluginManager.getInstance().deferredInstall(pkg);
    }

    /**
     * The loader's result is returned unchanged.
     */
    @Override
    public boolean loadLibrary(String pkg, String library) {
        return SafelyLibraryLoader.loadLibrary(pkg, library);
    }


    @Override
    public MorpheusState getState(String pkg) {
        return StateManager.getInstance().getState(pkg);
    }


    /**
     * This is StateManager's live map, so it changes as states are seeded or updated.
     */
    @Override
    public Map<String, MorpheusState> getStates() {
        return StateManager.getInstance().getStates();
    }
}
