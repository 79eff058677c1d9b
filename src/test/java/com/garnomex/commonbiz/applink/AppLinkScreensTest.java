package com.garnomex.commonbiz.applink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An app link on the host the app reports to the deep-link SDK reaches the app-link activity the SDK is told of,
 * which hands the link to the SDK and closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AppLinkScreensTest {

    @Test
    public void anAppLinkOpensTheTrampolineWhichCloses() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://applink.example/circle/toplist"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(AppLinkHandlerActivity.class.getName(), handler.activityInfo.name);

        link.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name);
        AppLinkHandlerActivity trampoline = Robolectric.buildActivity(AppLinkHandlerActivity.class, link).setup().get();
        assertTrue(trampoline.isFinishing());
    }
}
