package com.garnomex.lib.cmc.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.flutter.api.DefaultFlutterService;
import com.garnomex.plugin.flutter.api.IFlutterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A plugin service asked of CMC the way screens ask it, while the plugin is not installed (the Flutter plugin's: no file holds it). */
@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {

    @Test
    public void missingPluginGivesItsDefaultServiceAndAsksAgainNextTime() {
        App.onCreate(RuntimeEnvironment.getApplication());

        IFlutterService first = CMC.getPluginService(IFlutterService.class);
        IFlutterService second = CMC.getPluginService(IFlutterService.class);

        assertTrue(first instanceof DefaultFlutterService);
        assertTrue(first.isDefault());
        assertNotSame(first, second);
    }

    @Test
    public void singletonPluginShowsTheDialogUntilTheInstallTimesOut() {
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        List<IFlutterService> delivered = new ArrayList<>();

        CMC.getPluginService(IFlutterService.class, delivered::add, dialog);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertTrue(delivered.isEmpty());

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertTrue(delivered.size() == 1 && delivered.get(0) instanceof DefaultFlutterService);
    }
}
