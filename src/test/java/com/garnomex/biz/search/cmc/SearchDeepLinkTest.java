/*
 * Checks that a bcyapp search link given to DeepLinkHandlerActivity ends as an intent for
 * SearchActivity whose parcelable search parameters carry the link's query values. The test
 * records privacy consent, builds the handler activity from a VIEW intent, drains the
 * application's started-activity queue until it finds the search screen's intent, then builds that
 * screen from it.
 */
package com.garnomex.biz.search.cmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.garnomex.biz.search.ui.home.SearchActivity;
import com.garnomex.commonbiz.deeplink.DeepLinkHandlerActivity;
import com.garnomex.commonbiz.service.search.ISearchService;
import com.garnomex.lib.base.kv.KV;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A search link as the app takes it: the deep-link entry hands it to the search module's handler, which opens the
 * search screen with the link's words; autosearch=1 asks for the search at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SearchDeepLinkTest {

    @Before
    public void setUp() {
        // Sets the privacy flag in the default KV store before each test, so the link is handled
        // from an agreed state rather than the first-start state other classes leave in the
        // process-wide store.
        KV.defaultKV().put("privacy_policy_agreed", true);
    }

    @Test
    public void searchLinkOpensTheSearchScreenSearchingAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The query maps onto the asserted fields: key_word=cosplay becomes keyword,
        // search_type=user becomes searchType, and autosearch=1 becomes isSearchDirectly set to
        // true.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bcyapp://search?key_word=cosplay&autosearch=1&search_type=user"));
        // setClass aims the same VIEW intent at the handler and keeps its action and data; setup()
        // runs create, start and resume, which is when the handler starts its targets.
        Robolectric.buildActivity(DeepLinkHandlerActivity.class, link.setClass(app, DeepLinkHandlerActivity.class)).setup();

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        // The handler may start other screens first, so the loop pops intents until one names
        // SearchActivity; if the queue runs out, started is null and the assertNotNull below
        // fails.
        while (started != null && !SearchActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        ISearchService.SearchParam param = started.getParcelableExtra("KEY_SEARCH_PARAMS");
        assertEquals("cosplay", param.keyword);
        assertEquals("user", param.searchType);
        assertTrue(param.isSearchDirectly);
        // Building SearchActivity from the captured intent checks that the screen accepts these
        // parameters and does not finish itself during setup.
        assertFalse(Robolectric.buildActivity(SearchActivity.class, started).setup().get().isFinishing());
    }
}
