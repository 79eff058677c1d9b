package com.calvito.bcywebview.cmc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calvito.bcywebview.base.service.CleanService;
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view.NewCollectionDetailActivity;
import com.calvito.bcywebview.base.service.InitBackGroundService;
import com.calvito.bcywebview.base.service.MoveDraftService;
import com.garnomex.commonbiz.service.main.service.IMainRouterService;
import com.garnomex.commonbiz.service.stage.service.IStageService;
import com.garnomex.lib.cmc.CMC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The main module as the app registers it. Its start task, as the app's start runs it (BaseApplication dispatches
 * the modules' app life cycle): a first start cleans the cache and moves the drafts; once the main screen tells the
 * stage service it is up, the background start service runs. Its router service, as a feed's collection card calls
 * it, opens the collection.
 */
@RunWith(RobolectricTestRunner.class)
public class MainModuleTest {

    private static List<String> startedServices(Application app) {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void aFirstStartCleansMovesDraftsAndInitsTheBackgroundOnceLaunched() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList(CleanService.class.getName(), MoveDraftService.class.getName()),
                startedServices(app));

        // what the main screen does once it is shown
        CMC.getService(IStageService.class).notifyLaunch();
        // (the stage service outlives the test's app: earlier tests' start tasks listen too)
        assertEquals(Collections.singleton(InitBackGroundService.class.getName()), new HashSet<>(startedServices(app)));
    }

    @Test
    public void aCollectionCardOpensTheCollection() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(IMainRouterService.class).gotoCollectionDetail(host, "41", "3");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NewCollectionDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("41", started.getStringExtra("id"));
        assertEquals("3", started.getStringExtra("uid"));
    }
}
