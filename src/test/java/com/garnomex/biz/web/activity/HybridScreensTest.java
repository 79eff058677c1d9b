package com.garnomex.biz.web.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.lib.cmc.CMC;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A hybrid page as the comic service opens its category page through the web service: the hybrid screen gets the
 * page's path with the screen-size options and loads the page built from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HybridScreensTest {

    @Test
    public void theComicCategoryOpensAsAHybridPage() {
        Activity comics = Robolectric.buildActivity(Activity.class).setup().get();
        CMC.getService(IComicService.class).goComicCategory(comics);
        Intent intent = shadowOf(comics).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("#/comic/category", intent.getStringExtra("param_path"));
        assertTrue(intent.getBundleExtra("param_query").getString("_option").contains("innerwidth"));

        HybridActivity page = Robolectric.buildActivity(HybridActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        String url = intent.getStringExtra("param_url");
        assertTrue(url, url.contains("hash=%23%2Fcomic%2Fcategory"));
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }
}
