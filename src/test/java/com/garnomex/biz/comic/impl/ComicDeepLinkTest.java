/*
 * Registers ComicEventInterceptor with CMC as the comic module and dispatches comic links from a
 * bare host activity. comicAvailable writes a settings JSON into the shared-prefs store and
 * refreshes SettingsInvocationHandler, which turns is_comic_available on or off before a dispatch.
 * With comics on, the history link starts HistoryActivity on its comic tab, a work link starts
 * ComicDetailActivity with the work id, and a chapter link returns false. With comics off, the
 * dispatch still returns true but starts nothing and shows a toast.
 */
package com.garnomex.biz.comic.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryActivity;
import com.garnomex.biz.comic.R;
import com.garnomex.biz.comic.detail.ComicDetailActivity;
import com.garnomex.commonbiz.settings.SettingsInvocationHandler;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Comic links reach their screens through the comic module, registered as the app registers it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ComicDeepLinkTest {

    /**
     * A fresh bare activity for each test, so it starts with no recorded starts.
     */
    private Activity host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MyToast.init(app);
        CMC.registerModule(new ComicEventInterceptor());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void comicAvailable(boolean available) {
        // The flag goes into the JSON as a bare boolean, true or false.
        SharedPrefsStore.putString3("settings", "settings", "{\"bcy_app_settings\":{\"is_comic_available\":" + available + "}}");
        // The refresh makes the stored settings take effect before the next dispatch.
        SettingsInvocationHandler.refresh();
    }

    @Test
    public void theHistoryLinkOpensTheComicHistoryTab() {
        comicAvailable(true);
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("https://bcy.net/comic/history")));

        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(HistoryActivity.TAB_COMIC, started.getIntExtra("arg_tab", -1));
    }

    @Test
    public void aWorkLinkOpensTheComicDetail() {
        comicAvailable(true);
        // The id 5001 from the path becomes the comic_id extra.
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("bcyapp://comic/work/5001")));

        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5001", started.getStringExtra("comic_id"));
    }

    @Test
    public void aChapterLinkIsLeftToOthers() {
        comicAvailable(true);
        // A chapter link is not taken by this module, so the dispatch returns false.
        assertFalse(CMC.dispatchDeepLink(host, Uri.parse("https://bcy.net/comic/chapter/77")));
    }

    @Test
    public void withComicsOffALinkOpensNothingAndSaysSo() {
        comicAvailable(false);
        // True means the link was taken even though nothing opens.
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse("https://bcy.net/comic/work/5001")));
        // Idles the main looper so the posted toast is shown before it is read.
        ShadowLooper.idleMainLooper();

        // No screen was started.
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.comic_not_available), ShadowToast.getTextOfLatestToast());
    }
}
