/*
 * Resolves a launcher intent and a view link through Robolectric's package manager, which reads
 * the app's merged manifest, and checks which activity each one reaches. It also checks that the
 * launcher activity's theme sets an accent color and turns off the window action bar.
 */
package com.garnomex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start path as the manifest lays it: the application, its launcher, its deep-link entry and its theme. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void manifestNamesLauncherDeepLinkEntryAndAppCompatTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the match to activities of this app's package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals("com.garnomex.biz.stage.main.MainActivity", launcher.activityInfo.name);

        // resolveActivity returns null when no intent filter takes the link, so a missing entry
        // shows up as a NullPointerException on the chained call rather than as a failed
        // assertion.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bcyapp://bcy.net/item/detail/1"));
        assertEquals("com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity",
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // The returned array follows the order of the requested attributes: index 0 is
        // windowActionBar and index 1 is colorAccent.
        TypedArray theme = app.obtainStyledAttributes(launcher.activityInfo.getThemeResource(),
                new int[] {androidx.appcompat.R.attr.windowActionBar, androidx.appcompat.R.attr.colorAccent});
        assertTrue(theme.hasValue(1));
        // The default of true makes this fail when the theme leaves windowActionBar unset, so it
        // passes only when the theme sets it to false.
        assertEquals(false, theme.getBoolean(0, true));
        // recycle hands the array back to the framework, so it must not be read after this line.
        theme.recycle();
    }
}
