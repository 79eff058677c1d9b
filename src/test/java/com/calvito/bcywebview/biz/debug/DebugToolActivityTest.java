package com.calvito.bcywebview.biz.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.imageloader.fresco.FrescoFlags;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The debug tool, opened as the debug notification opens it, shows the device's info and flips the image checker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DebugToolActivityTest {

    @Test
    public void opensOnTheBasePageWithTheDeviceInfo() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DebugToolActivity.launch(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        DebugToolActivity activity = Robolectric.buildActivity(DebugToolActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(((TextView) activity.findViewById(R.id.tv_uid)).getText().toString().startsWith("uid:"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_device_ip)).getText().toString().startsWith("本机IP："));

        // the image size checker is the image loader's cache switch, stored for the next start
        boolean before = SPHelper.getBoolean(app, "image_resize_checker", true);
        activity.findViewById(R.id.image_size_checker_switch).performClick();
        assertEquals(!before, FrescoFlags.INSTANCE.isCacheEnabled());
        assertEquals(!before, SPHelper.getBoolean(app, "image_resize_checker", true));
        assertFalse(activity.isFinishing());
    }
}
