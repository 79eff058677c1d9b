package com.garnomex.app;

import android.app.Application;

import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric as the app's host creates the Application that the manifest names. While that class is still
 * listed in out-of-build.txt, this says so and has the tests run with a plain android.app.Application instead.
 */
public class AppConfigProvider implements GlobalConfigProvider {
    static final String APPLICATION = "com.garnomex.app.BaseApplication";

    @Override
    public Config get() {
        if (isCompiled(APPLICATION)) {
            return new Config.Builder().build();
        }
        System.out.println(APPLICATION + " is still out of the build (out-of-build.txt): running with android.app.Application");
        return new Config.Builder().setApplication(Application.class).build();
    }

    static boolean isCompiled(String className) {
        try {
            Class.forName(className, false, AppConfigProvider.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
