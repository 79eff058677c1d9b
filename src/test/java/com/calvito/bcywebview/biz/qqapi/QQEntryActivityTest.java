package com.calvito.bcywebview.biz.qqapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The older QQ entry screen as the older login screen opens it (for a result, no extras): it starts the QQ
 * sign-in at once; there is no QQ client here, so the sign-in fails and the screen returns with no result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class QQEntryActivityTest {

    @Test
    public void aFailedQqSignInReturnsWithoutAResult() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivityForResult(new Intent(host, QQEntryActivity.class), 100);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;

        QQEntryActivity activity = Robolectric.buildActivity(QQEntryActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
