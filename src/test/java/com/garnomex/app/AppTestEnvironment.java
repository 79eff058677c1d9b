package com.garnomex.app;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric starts the Application afresh for every test, in one process whose static state lives on. On a
 * device each start is a new process: the Application registers its subscribers on a new default EventBus
 * (AbTestManager registers once, a second time throws), so each test starts with one.
 */
public class AppTestEnvironment implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
