/*
 * A plugin service is asked of CMC for a plugin that cannot be loaded, both through the direct
 * lookup and through the form that takes a consumer and a dialog. The lookup falls back to the
 * class named by serviceClass in the interface's PluginAnnotation. The base library must receive
 * the application before either lookup. The asynchronous form keeps the dialog up while it waits
 * for the install and hands the fallback to the consumer only once the wait ends.
 */
package com.garnomex.lib.cmc.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.plugin.IPluginService;
import com.garnomex.lib.plugin.PluginAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A plugin service asked of CMC the way screens ask it, while the plugin is not installed (every plugin the app names has
 * its class here, so the missing one is declared as the app declares its plugins: no file holds its plugin class).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {
    /**
     * pluginId names a class that no file defines, so loading the plugin fails; serviceClass is
     * what CMC builds instead.
     */
    @PluginAnnotation(pluginId = "com.garnomex.plugin.absent.AbsentService", pluginName = "com.garnomex.plugin.absent",
            serviceClass = AbsentServiceDefault.class, version = "absent")
    public interface AbsentServiceApi extends IPluginService {
    }

    /**
     * Answers true from isDefault, which the first test reads on the object CMC returned.
     */
    public static class AbsentServiceDefault implements AbsentServiceApi {
        @Override
        public boolean isDefault() {
            return true;
        }
    }

    @Test
    public void missingPluginGivesItsDefaultServiceAndAsksAgainNextTime() {
        App.onCreate(RuntimeEnvironment.getApplication());

        AbsentServiceApi first = CMC.getPluginService(AbsentServiceApi.class);
        AbsentServiceApi second = CMC.getPluginService(AbsentServiceApi.class);

        assertTrue(first instanceof AbsentServiceDefault);
        assertTrue(first.isDefault());
        // The two lookups give distinct objects: the fallback is not cached, so the next lookup
        // tries the plugin again.
        assertNotSame(first, second);
    }

    @Test
    public void singletonPluginShowsTheDialogUntilTheInstallTimesOut() {
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        List<AbsentServiceApi> delivered = new ArrayList<>();

        // The consumer is a list's add, so the number of deliveries can be counted afterwards.
        CMC.getPluginService(AbsentServiceApi.class, delivered::add, dialog);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertTrue(delivered.isEmpty());

        // Ten seconds of main-looper time pass the install wait: the dialog is closed and the
        // consumer has received exactly one fallback.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertTrue(delivered.size() == 1 && delivered.get(0) instanceof AbsentServiceDefault);
    }
}
