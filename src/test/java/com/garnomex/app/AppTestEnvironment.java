package com.garnomex.app;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.app.ActivityStack;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import de.greenrobot.daoexample.dao.DaoMaster;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * Robolectric starts the Application afresh for every test, in one process whose static state lives on. On a
 * device each start is a new process: the Application registers its subscribers on a new default EventBus
 * (AbTestManager registers once, a second time throws), so each test starts with one. The activity stack that the
 * Application's callbacks keep starts empty too (a test's activities are not destroyed when it ends), and so do
 * CMC's service and life-cycle registries (a service that one test registers is not another's), the key-value
 * stores (Robolectric calls no resetter of a shadow of ours; KV keeps its wrappers of the stores), and the older
 * login database's open helper (it would keep an earlier test's stored user), and the channel that App read from the
 * package (each start reads it afresh).
 */
public class AppTestEnvironment implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ((List<?>) ReflectionHelpers.getStaticField(ActivityStack.class, "activityStack")).clear();
        ReflectionHelpers.setStaticField(ActivityStack.class, "background", true);
        ReflectionHelpers.setStaticField(CMC.class, "serviceMap", null);
        ReflectionHelpers.setStaticField(CMC.class, "appLifeCycleMap", null);
        ShadowMMKV.reset();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(KV.class, "sKVCache")).clear();
        ReflectionHelpers.setStaticField(DaoMaster.class, "instance", null);
        ReflectionHelpers.setStaticField(App.class, "sChannel", null);
        ReflectionHelpers.setStaticField(App.class, "sIsLocalTest", null);
    }
}
