package com.garnomex.biz.stage.main.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.stage.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The splash screen as MainActivity shows it: without a cached cover it lets the app go on at once (false); with a
 * cached cover and a skippable start-up config it shows the cover and a countdown, and "skip" lets the app go on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenViewTest {
    private final List<Boolean> results = new ArrayList<>();
    private final boolean[] idle = new boolean[1];
    private FrameLayout root;

    @Before
    public void setUp() {
        App.onCreate(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @After
    public void forgetCachedSplash() {
        // SPHelper keeps its stores for the process, so another test would see these
        SPHelper.remove(App.context(), "initbackurl", "url");
        SPHelper.remove(App.context(), "initbackurl", "startup_page_infor");
    }

    private SplashScreenView show() {
        SplashScreenView splash = new SplashScreenView((Activity) root.getContext(), root, false);
        splash.setIdleListener(() -> idle[0] = true);
        splash.subscribe(results::add);
        root.addView(splash.createView());
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void withoutCachedCoverTheAppGoesOnAtOnce() {
        show();
        assertEquals(Collections.singletonList(false), results);
        assertTrue(idle[0]);
    }

    @Test
    public void cachedCoverShowsCountdownAndSkipGoesOn() throws Exception {
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SPHelper.putString(App.context(), "initbackurl", "url", cover.getAbsolutePath());
        SPHelper.putString(App.context(), "initbackurl", "startup_page_infor",
                "{\"can_skip\":true,\"wait_sec\":3,\"version\":2,\"code\":\"\"}");

        show();
        TextView skip = root.findViewById(R.id.tv_skip);
        // the cover is decoded and the config parsed off the main thread, then shown on it
        LocalServer.await(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.splash_cover).getVisibility());
        assertEquals(View.VISIBLE, skip.getVisibility());
        LocalServer.await(() -> skip.getText().length() != 0);
        assertEquals("Skip 3", skip.getText().toString());
        assertTrue(results.isEmpty());

        skip.performClick();
        assertEquals(Collections.singletonList(false), results);
    }
}
